/*
 * Holds typed references to the notification-settings layout under a LinearLayout root: two
 * LinearLayout rows, two ShSwitchView fields, a notifyAppList RecyclerView, a notifyHelp TextView
 * and an included title bar. inflate builds the tree from R.layout.activity_notification_setting
 * and passes the root to bind. bind looks up the seven ids in a fixed order and wraps the include
 * in a TitleBarBinding. It returns a binding only when all seven are found; otherwise it throws
 * NullPointerException naming the first id that failed.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.widget.ShSwitchView;

public final class ActivityNotificationSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This class records no relation between a row and a switch; each is found by its own id and
   * stored separately.
   */
  @NonNull
  public final LinearLayout itemNotifyState;

  @NonNull
  public final LinearLayout itemSmsState;

  @NonNull
  public final RecyclerView notifyAppList;

  @NonNull
  public final TextView notifyHelp;

  @NonNull
  public final ShSwitchView notifySwitch;

  @NonNull
  public final ShSwitchView smsSwitch;

  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Private: only bind creates instances, after checking that every argument is non-null.
   */
  private ActivityNotificationSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemNotifyState, @NonNull LinearLayout itemSmsState,
      @NonNull RecyclerView notifyAppList, @NonNull TextView notifyHelp,
      @NonNull ShSwitchView notifySwitch, @NonNull ShSwitchView smsSwitch,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.itemNotifyState = itemNotifyState;
    this.itemSmsState = itemSmsState;
    this.notifyAppList = notifyAppList;
    this.notifyHelp = notifyHelp;
    this.notifySwitch = notifySwitch;
    this.smsSwitch = smsSwitch;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the root is returned unattached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below.
    View root = inflater.inflate(R.layout.activity_notification_setting, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationSettingBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this label skips the return; id still holds the lookup that failed, for the
    // message below.
    missingId: {
      // Lookups run in alphabetical order of id, which decides which missing view is reported when
      // several are absent.
      id = R.id.item_notify_state;
      LinearLayout itemNotifyState = ViewBindings.findChildViewById(rootView, id);
      if (itemNotifyState == null) {
        break missingId;
      }

      id = R.id.item_sms_state;
      LinearLayout itemSmsState = ViewBindings.findChildViewById(rootView, id);
      if (itemSmsState == null) {
        break missingId;
      }

      id = R.id.notify_app_list;
      RecyclerView notifyAppList = ViewBindings.findChildViewById(rootView, id);
      if (notifyAppList == null) {
        break missingId;
      }

      id = R.id.notify_help;
      TextView notifyHelp = ViewBindings.findChildViewById(rootView, id);
      if (notifyHelp == null) {
        break missingId;
      }

      id = R.id.notify_switch;
      // The ShSwitchView type is applied on assignment from the generic lookup, so a view of
      // another type with this id throws ClassCastException, not the missing-view error.
      ShSwitchView notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.sms_switch;
      ShSwitchView smsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (smsSwitch == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The included title bar's root is found by its include id, then bound as a TitleBarBinding.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The cast requires a LinearLayout root; any other root type throws ClassCastException after
      // all lookups succeed.
      return new ActivityNotificationSettingBinding((LinearLayout) rootView, itemNotifyState,
          itemSmsState, notifyAppList, notifyHelp, notifySwitch, smsSwitch, binding_titleBar);
    }
    // getResourceName turns the id into "package:type/entry" form, such as
    // "com.telrimex.watchmanager:id/sms_switch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
