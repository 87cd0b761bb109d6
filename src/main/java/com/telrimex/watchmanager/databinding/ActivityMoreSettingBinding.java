/*
 * Binds the more-settings layout: a LinearLayout root holding two instances of the item-setting
 * layout and a title bar, each reached through its own nested binding. bind finds each included
 * root by its include id and then binds that root. Both rows therefore use ItemSettingBinding
 * while their lookups stay inside separate subtrees. A missing include id aborts with
 * NullPointerException.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityMoreSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, not a view; its root is the include found under item_factory_reset.
   */
  @NonNull
  public final ItemSettingBinding itemFactoryReset;

  @NonNull
  public final ItemSettingBinding itemReboot;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityMoreSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ItemSettingBinding itemFactoryReset, @NonNull ItemSettingBinding itemReboot,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.itemFactoryReset = itemFactoryReset;
    this.itemReboot = itemReboot;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below, and a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_more_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreSettingBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each lookup, so breaking out leaves the failing include id for the
    // message.
    missingId: {
      id = R.id.item_factory_reset;
      View itemFactoryReset = ViewBindings.findChildViewById(rootView, id);
      if (itemFactoryReset == null) {
        break missingId;
      }
      // The nested bind runs on the found include root, so its lookups are confined to that row
      // and do not reach the identical children of item_reboot.
      ItemSettingBinding binding_itemFactoryReset = ItemSettingBinding.bind(itemFactoryReset);

      id = R.id.item_reboot;
      View itemReboot = ViewBindings.findChildViewById(rootView, id);
      if (itemReboot == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemReboot = ItemSettingBinding.bind(itemReboot);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new ActivityMoreSettingBinding((LinearLayout) rootView, binding_itemFactoryReset,
          binding_itemReboot, binding_titleBar);
    }
    // The resource name of the last id tried, such as "com.telrimex.watchmanager:id/title_bar",
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
