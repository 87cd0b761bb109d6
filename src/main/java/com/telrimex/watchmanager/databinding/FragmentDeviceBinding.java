/*
 * Turns the fragment_device layout, whose root is a SwipeRefreshLayout, into an object with typed
 * fields for its required children. inflate builds the tree from that layout and passes its root
 * to bind. bind looks up each child by id in a fixed order, wraps every setting row in an
 * ItemSettingBinding, and only then calls the private constructor. The first id that cannot be
 * found aborts bind with a NullPointerException naming that id, so a constructed binding never
 * holds a null field.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telrimex.watchmanager.R;

public final class FragmentDeviceBinding implements ViewBinding {
  /**
   * Private, and reached through getRoot. The constructor receives it separately from
   * refreshLayout, although bind passes the same view for both.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Typed as RoundedImageView from the makeramen library. The view under the avatar id must be
   * that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final TextView bindBtn;

  @NonNull
  public final ImageView connectIngIcon;

  @NonNull
  public final ImageView connectStateIcon;

  @NonNull
  public final LinearLayout installedAppList;

  /**
   * Each of the 26 item fields from here through itemWeather is an ItemSettingBinding rather than
   * a View. The row's inner views are reached through that binding.
   */
  @NonNull
  public final ItemSettingBinding itemAlarm;

  @NonNull
  public final ItemSettingBinding itemAppView;

  @NonNull
  public final ItemSettingBinding itemBorder;

  @NonNull
  public final ItemSettingBinding itemCapture;

  @NonNull
  public final ItemSettingBinding itemContact;

  @NonNull
  public final ItemSettingBinding itemDialAlarm;

  @NonNull
  public final ItemSettingBinding itemEbook;

  @NonNull
  public final ItemSettingBinding itemFindDevice;

  @NonNull
  public final ItemSettingBinding itemFunctionBtn;

  @NonNull
  public final ItemSettingBinding itemGallery;

  @NonNull
  public final ItemSettingBinding itemHeartrate;

  @NonNull
  public final ItemSettingBinding itemJq;

  @NonNull
  public final ItemSettingBinding itemMap;

  @NonNull
  public final ItemSettingBinding itemMore;

  @NonNull
  public final ItemSettingBinding itemMusic;

  @NonNull
  public final ItemSettingBinding itemNormal;

  @NonNull
  public final ItemSettingBinding itemNotify;

  @NonNull
  public final ItemSettingBinding itemOxygen;

  @NonNull
  public final ItemSettingBinding itemPersonCard;

  @NonNull
  public final ItemSettingBinding itemRecord;

  @NonNull
  public final ItemSettingBinding itemSign;

  @NonNull
  public final ItemSettingBinding itemSleep;

  @NonNull
  public final ItemSettingBinding itemSport;

  @NonNull
  public final ItemSettingBinding itemTarget;

  @NonNull
  public final ItemSettingBinding itemTimeFormat;

  @NonNull
  public final ItemSettingBinding itemWeather;

  @NonNull
  public final TextView mineDevice;

  @NonNull
  public final RecyclerView mineFaceList;

  @NonNull
  public final TextView mineWatchListTitle;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final LinearLayout noBindLayout;

  /**
   * Not found by id like the other fields; it is the root itself. It can never be reported
   * missing, but it ties the layout's root to the SwipeRefreshLayout class.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout supportAppList;

  /**
   * Private, so a binding can only come from bind, which has already checked every argument. The
   * arguments are matched by position, and many neighbouring parameters share the type
   * ItemSettingBinding. A swapped pair in the call from bind would still compile but put a row
   * under the wrong field.
   */
  private FragmentDeviceBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RoundedImageView avatar, @NonNull TextView bindBtn,
      @NonNull ImageView connectIngIcon, @NonNull ImageView connectStateIcon,
      @NonNull LinearLayout installedAppList, @NonNull ItemSettingBinding itemAlarm,
      @NonNull ItemSettingBinding itemAppView, @NonNull ItemSettingBinding itemBorder,
      @NonNull ItemSettingBinding itemCapture, @NonNull ItemSettingBinding itemContact,
      @NonNull ItemSettingBinding itemDialAlarm, @NonNull ItemSettingBinding itemEbook,
      @NonNull ItemSettingBinding itemFindDevice, @NonNull ItemSettingBinding itemFunctionBtn,
      @NonNull ItemSettingBinding itemGallery, @NonNull ItemSettingBinding itemHeartrate,
      @NonNull ItemSettingBinding itemJq, @NonNull ItemSettingBinding itemMap,
      @NonNull ItemSettingBinding itemMore, @NonNull ItemSettingBinding itemMusic,
      @NonNull ItemSettingBinding itemNormal, @NonNull ItemSettingBinding itemNotify,
      @NonNull ItemSettingBinding itemOxygen, @NonNull ItemSettingBinding itemPersonCard,
      @NonNull ItemSettingBinding itemRecord, @NonNull ItemSettingBinding itemSign,
      @NonNull ItemSettingBinding itemSleep, @NonNull ItemSettingBinding itemSport,
      @NonNull ItemSettingBinding itemTarget, @NonNull ItemSettingBinding itemTimeFormat,
      @NonNull ItemSettingBinding itemWeather, @NonNull TextView mineDevice,
      @NonNull RecyclerView mineFaceList, @NonNull TextView mineWatchListTitle,
      @NonNull TextView nickName, @NonNull LinearLayout noBindLayout,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull LinearLayout supportAppList) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bindBtn = bindBtn;
    this.connectIngIcon = connectIngIcon;
    this.connectStateIcon = connectStateIcon;
    this.installedAppList = installedAppList;
    this.itemAlarm = itemAlarm;
    this.itemAppView = itemAppView;
    this.itemBorder = itemBorder;
    this.itemCapture = itemCapture;
    this.itemContact = itemContact;
    this.itemDialAlarm = itemDialAlarm;
    this.itemEbook = itemEbook;
    this.itemFindDevice = itemFindDevice;
    this.itemFunctionBtn = itemFunctionBtn;
    this.itemGallery = itemGallery;
    this.itemHeartrate = itemHeartrate;
    this.itemJq = itemJq;
    this.itemMap = itemMap;
    this.itemMore = itemMore;
    this.itemMusic = itemMusic;
    this.itemNormal = itemNormal;
    this.itemNotify = itemNotify;
    this.itemOxygen = itemOxygen;
    this.itemPersonCard = itemPersonCard;
    this.itemRecord = itemRecord;
    this.itemSign = itemSign;
    this.itemSleep = itemSleep;
    this.itemSport = itemSport;
    this.itemTarget = itemTarget;
    this.itemTimeFormat = itemTimeFormat;
    this.itemWeather = itemWeather;
    this.mineDevice = mineDevice;
    this.mineFaceList = mineFaceList;
    this.mineWatchListTitle = mineWatchListTitle;
    this.nickName = nickName;
    this.noBindLayout = noBindLayout;
    this.refreshLayout = refreshLayout;
    this.supportAppList = supportAppList;
  }

  /**
   * Narrows the View return type of ViewBinding to SwipeRefreshLayout, so callers can use refresh
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's own layout_ attributes in the XML are not turned into
    // layout params and the root comes back detached. Use the three-argument form when those
    // attributes must take effect.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout's root instead of the parent. A
    // given parent only supplies layout params at this point.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    // Attaching happens by hand after inflation. Passing true with a null parent reaches addView
    // on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. A missing id is therefore reported only after the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup. When a lookup breaks out, id still holds the id that
    // was just searched for, so the error path can name it.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // path below. Reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.avatar;
      // findChildViewById searches below the root, and its result is cast to the declared type on
      // assignment. A view with the right id but the wrong class throws ClassCastException rather
      // than the missing-id exception.
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bind_btn;
      TextView bindBtn = ViewBindings.findChildViewById(rootView, id);
      if (bindBtn == null) {
        break missingId;
      }

      id = R.id.connect_ing_icon;
      ImageView connectIngIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectIngIcon == null) {
        break missingId;
      }

      id = R.id.connect_state_icon;
      ImageView connectStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectStateIcon == null) {
        break missingId;
      }

      id = R.id.installed_app_list;
      LinearLayout installedAppList = ViewBindings.findChildViewById(rootView, id);
      if (installedAppList == null) {
        break missingId;
      }

      id = R.id.item_alarm;
      // Setting rows are found as plain Views and only then handed to ItemSettingBinding.bind. Any
      // failure inside a row's own lookups surfaces during this step, before the next id here is
      // tried.
      View itemAlarm = ViewBindings.findChildViewById(rootView, id);
      if (itemAlarm == null) {
        break missingId;
      }
      ItemSettingBinding binditemAlarm = ItemSettingBinding.bind(itemAlarm);

      id = R.id.item_app_view;
      View itemAppView = ViewBindings.findChildViewById(rootView, id);
      if (itemAppView == null) {
        break missingId;
      }
      ItemSettingBinding binditemAppView = ItemSettingBinding.bind(itemAppView);

      id = R.id.item_border;
      View itemBorder = ViewBindings.findChildViewById(rootView, id);
      if (itemBorder == null) {
        break missingId;
      }
      ItemSettingBinding binditemBorder = ItemSettingBinding.bind(itemBorder);

      id = R.id.item_capture;
      View itemCapture = ViewBindings.findChildViewById(rootView, id);
      if (itemCapture == null) {
        break missingId;
      }
      ItemSettingBinding binditemCapture = ItemSettingBinding.bind(itemCapture);

      id = R.id.item_contact;
      View itemContact = ViewBindings.findChildViewById(rootView, id);
      if (itemContact == null) {
        break missingId;
      }
      ItemSettingBinding binditemContact = ItemSettingBinding.bind(itemContact);

      id = R.id.item_dial_alarm;
      View itemDialAlarm = ViewBindings.findChildViewById(rootView, id);
      if (itemDialAlarm == null) {
        break missingId;
      }
      ItemSettingBinding binditemDialAlarm = ItemSettingBinding.bind(itemDialAlarm);

      id = R.id.item_ebook;
      View itemEbook = ViewBindings.findChildViewById(rootView, id);
      if (itemEbook == null) {
        break missingId;
      }
      ItemSettingBinding binditemEbook = ItemSettingBinding.bind(itemEbook);

      id = R.id.item_find_device;
      View itemFindDevice = ViewBindings.findChildViewById(rootView, id);
      if (itemFindDevice == null) {
        break missingId;
      }
      ItemSettingBinding binditemFindDevice = ItemSettingBinding.bind(itemFindDevice);

      id = R.id.item_function_btn;
      View itemFunctionBtn = ViewBindings.findChildViewById(rootView, id);
      if (itemFunctionBtn == null) {
        break missingId;
      }
      ItemSettingBinding binditemFunctionBtn = ItemSettingBinding.bind(itemFunctionBtn);

      id = R.id.item_gallery;
      View itemGallery = ViewBindings.findChildViewById(rootView, id);
      if (itemGallery == null) {
        break missingId;
      }
      ItemSettingBinding binditemGallery = ItemSettingBinding.bind(itemGallery);

      id = R.id.item_heartrate;
      View itemHeartrate = ViewBindings.findChildViewById(rootView, id);
      if (itemHeartrate == null) {
        break missingId;
      }
      ItemSettingBinding binditemHeartrate = ItemSettingBinding.bind(itemHeartrate);

      id = R.id.item_jq;
      View itemJq = ViewBindings.findChildViewById(rootView, id);
      if (itemJq == null) {
        break missingId;
      }
      ItemSettingBinding binditemJq = ItemSettingBinding.bind(itemJq);

      id = R.id.item_map;
      View itemMap = ViewBindings.findChildViewById(rootView, id);
      if (itemMap == null) {
        break missingId;
      }
      ItemSettingBinding binditemMap = ItemSettingBinding.bind(itemMap);

      id = R.id.item_more;
      View itemMore = ViewBindings.findChildViewById(rootView, id);
      if (itemMore == null) {
        break missingId;
      }
      ItemSettingBinding binditemMore = ItemSettingBinding.bind(itemMore);

      id = R.id.item_music;
      View itemMusic = ViewBindings.findChildViewById(rootView, id);
      if (itemMusic == null) {
        break missingId;
      }
      ItemSettingBinding binditemMusic = ItemSettingBinding.bind(itemMusic);

      id = R.id.item_normal;
      View itemNormal = ViewBindings.findChildViewById(rootView, id);
      if (itemNormal == null) {
        break missingId;
      }
      ItemSettingBinding binditemNormal = ItemSettingBinding.bind(itemNormal);

      id = R.id.item_notify;
      View itemNotify = ViewBindings.findChildViewById(rootView, id);
      if (itemNotify == null) {
        break missingId;
      }
      ItemSettingBinding binditemNotify = ItemSettingBinding.bind(itemNotify);

      id = R.id.item_oxygen;
      View itemOxygen = ViewBindings.findChildViewById(rootView, id);
      if (itemOxygen == null) {
        break missingId;
      }
      ItemSettingBinding binditemOxygen = ItemSettingBinding.bind(itemOxygen);

      id = R.id.item_person_card;
      View itemPersonCard = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonCard == null) {
        break missingId;
      }
      ItemSettingBinding binditemPersonCard = ItemSettingBinding.bind(itemPersonCard);

      id = R.id.item_record;
      View itemRecord = ViewBindings.findChildViewById(rootView, id);
      if (itemRecord == null) {
        break missingId;
      }
      ItemSettingBinding binditemRecord = ItemSettingBinding.bind(itemRecord);

      id = R.id.item_sign;
      View itemSign = ViewBindings.findChildViewById(rootView, id);
      if (itemSign == null) {
        break missingId;
      }
      ItemSettingBinding binditemSign = ItemSettingBinding.bind(itemSign);

      id = R.id.item_sleep;
      View itemSleep = ViewBindings.findChildViewById(rootView, id);
      if (itemSleep == null) {
        break missingId;
      }
      ItemSettingBinding binditemSleep = ItemSettingBinding.bind(itemSleep);

      id = R.id.item_sport;
      View itemSport = ViewBindings.findChildViewById(rootView, id);
      if (itemSport == null) {
        break missingId;
      }
      ItemSettingBinding binditemSport = ItemSettingBinding.bind(itemSport);

      id = R.id.item_target;
      View itemTarget = ViewBindings.findChildViewById(rootView, id);
      if (itemTarget == null) {
        break missingId;
      }
      ItemSettingBinding binditemTarget = ItemSettingBinding.bind(itemTarget);

      id = R.id.item_time_format;
      View itemTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (itemTimeFormat == null) {
        break missingId;
      }
      ItemSettingBinding binditemTimeFormat = ItemSettingBinding.bind(itemTimeFormat);

      id = R.id.item_weather;
      View itemWeather = ViewBindings.findChildViewById(rootView, id);
      if (itemWeather == null) {
        break missingId;
      }
      ItemSettingBinding binditemWeather = ItemSettingBinding.bind(itemWeather);

      // After the 26 setting rows, the remaining plain views are looked up. The order of these
      // blocks decides which id is reported when several are missing. For example, with both
      // nick_name and support_app_list absent, only nick_name is named, because its block runs
      // first.
      id = R.id.mine_device;
      TextView mineDevice = ViewBindings.findChildViewById(rootView, id);
      if (mineDevice == null) {
        break missingId;
      }

      id = R.id.mine_face_list;
      RecyclerView mineFaceList = ViewBindings.findChildViewById(rootView, id);
      if (mineFaceList == null) {
        break missingId;
      }

      id = R.id.mine_watch_list_title;
      TextView mineWatchListTitle = ViewBindings.findChildViewById(rootView, id);
      if (mineWatchListTitle == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.no_bind_layout;
      LinearLayout noBindLayout = ViewBindings.findChildViewById(rootView, id);
      if (noBindLayout == null) {
        break missingId;
      }

      // Taken by casting the root, not by an id lookup, so id keeps the no_bind_layout value. A
      // root that is not a SwipeRefreshLayout throws ClassCastException here instead of a
      // missing-id error.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.support_app_list;
      LinearLayout supportAppList = ViewBindings.findChildViewById(rootView, id);
      if (supportAppList == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so rootView and refreshLayout refer to
      // one instance. The arguments must stay in constructor parameter order.
      return new FragmentDeviceBinding((SwipeRefreshLayout) rootView, avatar, bindBtn,
          connectIngIcon, connectStateIcon, installedAppList, binditemAlarm, binditemAppView,
          binditemBorder, binditemCapture, binditemContact, binditemDialAlarm, binditemEbook,
          binditemFindDevice, binditemFunctionBtn, binditemGallery, binditemHeartrate, binditemJq,
          binditemMap, binditemMore, binditemMusic, binditemNormal, binditemNotify, binditemOxygen,
          binditemPersonCard, binditemRecord, binditemSign, binditemSleep, binditemSport,
          binditemTarget, binditemTimeFormat, binditemWeather, mineDevice, mineFaceList,
          mineWatchListTitle, nickName, noBindLayout, refreshLayout, supportAppList);
    }
    // getResourceName gives the full package:type/entry name. For example, a missing bind_btn
    // reports "Missing required view with ID: com.telrimex.watchmanager:id/bind_btn".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a break, never once every lookup has succeeded. The exception ends bind
    // without creating a binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
