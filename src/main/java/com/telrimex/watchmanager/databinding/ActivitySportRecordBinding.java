/*
 * Gives typed access to the views of the activity_sport_record layout: text views named day, week
 * and month, an indicator view, a ViewPager2 and a nested title-bar binding. The inflate methods
 * create the view tree and pass it to bind, which resolves each child by ID in a fixed order and
 * throws at the first missing one, so a returned object has every field filled.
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
import androidx.viewpager2.widget.ViewPager2;

import com.telrimex.watchmanager.R;

public final class ActivitySportRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView day;

  @NonNull
  public final View indicator;

  @NonNull
  public final TextView month;

  @NonNull
  public final ViewPager2 pager2;

  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final TextView week;

  private ActivitySportRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView day,
      @NonNull View indicator, @NonNull TextView month, @NonNull ViewPager2 pager2,
      @NonNull TitleBarBinding titleBar, @NonNull TextView week) {
    this.rootView = rootView;
    this.day = day;
    this.indicator = indicator;
    this.month = month;
    this.pager2 = pager2;
    this.titleBar = titleBar;
    this.week = week;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySportRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySportRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the root is added by addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sport_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySportRecordBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      id = R.id.pager2;
      // The local's type does the cast: a child with ID pager2 that is not a ViewPager2 throws a
      // ClassCastException here instead of breaking out.
      ViewPager2 pager2 = ViewBindings.findChildViewById(rootView, id);
      if (pager2 == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is wrapped in its own binding before the week lookup, so it is built even if
      // week then turns out to be missing.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.week;
      TextView week = ViewBindings.findChildViewById(rootView, id);
      if (week == null) {
        break missingId;
      }

      return new ActivitySportRecordBinding((LinearLayout) rootView, day, indicator, month, pager2,
          binding_titleBar, week);
    }
    // id still holds the lookup that failed, for example week when the first five succeeded, and
    // getResourceName turns it into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
