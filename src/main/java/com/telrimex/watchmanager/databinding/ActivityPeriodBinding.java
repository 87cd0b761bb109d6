/*
 * Binds the activity_period layout, which holds two ShSwitchView switches and a title bar, to
 * typed fields. Both inflate overloads funnel into bind, which finds the three children in the
 * order notify_switch, setting_switch, title_bar and either builds the object or throws naming the
 * first absent one; the title bar is kept as its own TitleBarBinding.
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
import com.telrimex.watchmanager.widget.ShSwitchView;

/**
 * A view binding class for the layout pointed to by the {@code R.layout.activity_period} file.
 */
public final class ActivityPeriodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShSwitchView notifySwitch;

  @NonNull
  public final ShSwitchView settingSwitch;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityPeriodBinding(@NonNull LinearLayout rootView,
      @NonNull ShSwitchView notifySwitch, @NonNull ShSwitchView settingSwitch,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.notifySwitch = notifySwitch;
    this.settingSwitch = settingSwitch;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPeriodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets matching layout params; attaching, when asked,
    // happens on the next lines so that bind receives the inflated root, not parent.
    View root = inflater.inflate(R.layout.activity_period, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPeriodBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is set before each lookup so the throw below can name it; with both switches missing,
      // only notify_switch is reported.
      id = R.id.notify_switch;
      ShSwitchView notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.setting_switch;
      ShSwitchView settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Any exception from TitleBarBinding.bind leaves this method before the constructor runs.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ActivityPeriodBinding((LinearLayout) rootView, notifySwitch, settingSwitch,
          binding_titleBar);
    }
    // Reached only through a break, when id holds the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
