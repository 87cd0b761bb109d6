/*
 * Maps the activity_target_setting layout onto six nested bindings: five ItemSettingBinding fields
 * (itemCalorie, itemDistance, itemSleep, itemSportTime, itemStep) and one TitleBarBinding. inflate
 * builds the view tree and passes it to bind, which finds each section's root view by ID and wraps
 * it in the matching binding as soon as it is found. The lookups run in a fixed order and the
 * first missing section throws, so a returned object holds all six nested bindings.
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

public final class ActivityTargetSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each item field is a binding over its own section rather than a view, so the section's
   * children are reached through it.
   */
  @NonNull
  public final ItemSettingBinding itemCalorie;

  @NonNull
  public final ItemSettingBinding itemDistance;

  @NonNull
  public final ItemSettingBinding itemSleep;

  @NonNull
  public final ItemSettingBinding itemSportTime;

  @NonNull
  public final ItemSettingBinding itemStep;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityTargetSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ItemSettingBinding itemCalorie, @NonNull ItemSettingBinding itemDistance,
      @NonNull ItemSettingBinding itemSleep, @NonNull ItemSettingBinding itemSportTime,
      @NonNull ItemSettingBinding itemStep, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.itemCalorie = itemCalorie;
    this.itemDistance = itemDistance;
    this.itemSleep = itemSleep;
    this.itemSportTime = itemSportTime;
    this.itemStep = itemStep;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTargetSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTargetSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params to the root because false is passed; attaching, when
    // asked, happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_target_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTargetSettingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.item_calorie;
      // Found as a plain View because the typed access comes from ItemSettingBinding.bind, applied
      // right below.
      View itemCalorie = ViewBindings.findChildViewById(rootView, id);
      if (itemCalorie == null) {
        break missingId;
      }
      // Wrapped before the next lookup, so the five item sections are bound in turn and the title
      // bar last.
      ItemSettingBinding binding_itemCalorie = ItemSettingBinding.bind(itemCalorie);

      id = R.id.item_distance;
      View itemDistance = ViewBindings.findChildViewById(rootView, id);
      if (itemDistance == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemDistance = ItemSettingBinding.bind(itemDistance);

      id = R.id.item_sleep;
      View itemSleep = ViewBindings.findChildViewById(rootView, id);
      if (itemSleep == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemSleep = ItemSettingBinding.bind(itemSleep);

      id = R.id.item_sport_time;
      View itemSportTime = ViewBindings.findChildViewById(rootView, id);
      if (itemSportTime == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemSportTime = ItemSettingBinding.bind(itemSportTime);

      id = R.id.item_step;
      View itemStep = ViewBindings.findChildViewById(rootView, id);
      if (itemStep == null) {
        break missingId;
      }
      ItemSettingBinding binding_itemStep = ItemSettingBinding.bind(itemStep);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // All five item arguments share one type, so their order must match the constructor's
      // parameters; a swap would compile and bind, for example, the sleep section to itemDistance.
      return new ActivityTargetSettingBinding((LinearLayout) rootView, binding_itemCalorie,
          binding_itemDistance, binding_itemSleep, binding_itemSportTime, binding_itemStep,
          binding_titleBar);
    }
    // Reached only through a break. For example, a missing first section gives
    // "com.telrimex.watchmanager:id/item_calorie".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
