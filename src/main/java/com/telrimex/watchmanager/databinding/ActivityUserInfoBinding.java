/*
 * Gives typed access to the views in the activity_user_info layout: a RoundedImageView, ten text
 * views, six LinearLayout rows whose names begin with item, and a nested title-bar binding.
 * inflate builds the view tree and delegates to bind, which resolves each of the eighteen children
 * by ID in a fixed order and throws at the first one that is absent. Only after every lookup
 * succeeds does bind call the private constructor, so each public field of a returned object is
 * set.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telrimex.watchmanager.R;

public final class ActivityUserInfoBinding implements ViewBinding {
  /**
   * bind casts the passed root to LinearLayout, so the layout's top element must be one; getRoot
   * hands this same object back.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final TextView birthday;

  @NonNull
  public final TextView changePsw;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView height;

  /**
   * Typed as LinearLayout rather than TextView: these rows are separate views from the text views
   * with matching names such as birthday.
   */
  @NonNull
  public final LinearLayout itemBirthday;

  @NonNull
  public final LinearLayout itemEmail;

  @NonNull
  public final LinearLayout itemHeight;

  @NonNull
  public final LinearLayout itemNickname;

  @NonNull
  public final LinearLayout itemSex;

  @NonNull
  public final LinearLayout itemWeight;

  /**
   * A separate view from logoutBtn, bound from ID logoff_btn; the two names differ by a single
   * word, so check which one a change is meant to touch.
   */
  @NonNull
  public final TextView logoffBtn;

  @NonNull
  public final TextView logoutBtn;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView sex;

  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final TextView weight;

  private ActivityUserInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView account,
      @NonNull RoundedImageView avatar, @NonNull TextView birthday, @NonNull TextView changePsw,
      @NonNull TextView email, @NonNull TextView height, @NonNull LinearLayout itemBirthday,
      @NonNull LinearLayout itemEmail, @NonNull LinearLayout itemHeight,
      @NonNull LinearLayout itemNickname, @NonNull LinearLayout itemSex,
      @NonNull LinearLayout itemWeight, @NonNull TextView logoffBtn, @NonNull TextView logoutBtn,
      @NonNull TextView nickname, @NonNull TextView sex, @NonNull TitleBarBinding titleBar,
      @NonNull TextView weight) {
    this.rootView = rootView;
    this.account = account;
    this.avatar = avatar;
    this.birthday = birthday;
    this.changePsw = changePsw;
    this.email = email;
    this.height = height;
    this.itemBirthday = itemBirthday;
    this.itemEmail = itemEmail;
    this.itemHeight = itemHeight;
    this.itemNickname = itemNickname;
    this.itemSex = itemSex;
    this.itemWeight = itemWeight;
    this.logoffBtn = logoffBtn;
    this.logoutBtn = logoutBtn;
    this.nickname = nickname;
    this.sex = sex;
    this.titleBar = titleBar;
    this.weight = weight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, so the root is left unattached and gets
    // no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching; addView below does it when asked, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.account;
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.avatar;
      // The RoundedImageView local does the type check: a child with ID avatar of another class
      // throws a ClassCastException instead of breaking out.
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.birthday;
      TextView birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.change_psw;
      TextView changePsw = ViewBindings.findChildViewById(rootView, id);
      if (changePsw == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.height;
      TextView height = ViewBindings.findChildViewById(rootView, id);
      if (height == null) {
        break missingId;
      }

      id = R.id.item_birthday;
      // The row lookups come after the text-view lookups, so a layout missing both birthday and
      // item_birthday reports birthday.
      LinearLayout itemBirthday = ViewBindings.findChildViewById(rootView, id);
      if (itemBirthday == null) {
        break missingId;
      }

      id = R.id.item_email;
      LinearLayout itemEmail = ViewBindings.findChildViewById(rootView, id);
      if (itemEmail == null) {
        break missingId;
      }

      id = R.id.item_height;
      LinearLayout itemHeight = ViewBindings.findChildViewById(rootView, id);
      if (itemHeight == null) {
        break missingId;
      }

      id = R.id.item_nickname;
      LinearLayout itemNickname = ViewBindings.findChildViewById(rootView, id);
      if (itemNickname == null) {
        break missingId;
      }

      id = R.id.item_sex;
      LinearLayout itemSex = ViewBindings.findChildViewById(rootView, id);
      if (itemSex == null) {
        break missingId;
      }

      id = R.id.item_weight;
      LinearLayout itemWeight = ViewBindings.findChildViewById(rootView, id);
      if (itemWeight == null) {
        break missingId;
      }

      id = R.id.logoff_btn;
      TextView logoffBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoffBtn == null) {
        break missingId;
      }

      id = R.id.logout_btn;
      TextView logoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtn == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.sex;
      TextView sex = ViewBindings.findChildViewById(rootView, id);
      if (sex == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Bound right after its view is found and before weight is checked; the nested binding, not
      // the raw view, goes to the constructor.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.weight;
      TextView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      // Argument order follows the constructor's; with this many TextViews, a swap such as
      // logoffBtn and logoutBtn would compile and bind the wrong views.
      return new ActivityUserInfoBinding((LinearLayout) rootView, account, avatar, birthday,
          changePsw, email, height, itemBirthday, itemEmail, itemHeight, itemNickname, itemSex,
          itemWeight, logoffBtn, logoutBtn, nickname, sex, binding_titleBar, weight);
    }
    // Reached only through a break. For example, a missing avatar gives
    // "com.telrimex.watchmanager:id/avatar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
