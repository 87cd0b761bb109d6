/*
 * Binds the activity_period_record layout to typed fields: a CalendarView, date and day_name text,
 * previous and next image buttons, and a title bar. Both inflate overloads funnel into bind, which
 * looks the six children up in field order, wraps the title bar in a TitleBarBinding and passes
 * all of them to the private constructor. A missing child ends bind with an exception naming it,
 * so no instance exists with an unset field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.haibin.calendarview.CalendarView;
import com.telrimex.watchmanager.R;

/**
 * A view binding class for the layout pointed to by the {@code R.layout.activity_period_record} file.
 */
public final class ActivityPeriodRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This CalendarView is the com.haibin.calendarview class, not the platform android.widget one,
   * so the layout must declare that same class.
   */
  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dayName;

  @NonNull
  public final ImageView nextBtn;

  @NonNull
  public final ImageView preBtn;

  /**
   * A nested binding rather than a View; the bar's own children are reached through it.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Private, so bind is the only way to build one; arguments arrive in field order and are stored
   * without checks.
   */
  private ActivityPeriodRecordBinding(@NonNull LinearLayout rootView,
      @NonNull CalendarView calendarView, @NonNull TextView date, @NonNull TextView dayName,
      @NonNull ImageView nextBtn, @NonNull ImageView preBtn, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.date = date;
    this.dayName = dayName;
    this.nextBtn = nextBtn;
    this.preBtn = preBtn;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPeriodRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPeriodRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root; parent only supplies layout
    // params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_period_record, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPeriodRecordBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the failing ID,
    // skipping the return.
    missingId: {
      // Lookups run in field order, so if both calendarView and pre_btn are absent, id still
      // equals R.id.calendarView at the break and only calendarView is named.
      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.day_name;
      TextView dayName = ViewBindings.findChildViewById(rootView, id);
      if (dayName == null) {
        break missingId;
      }

      id = R.id.next_btn;
      ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.pre_btn;
      ImageView preBtn = ViewBindings.findChildViewById(rootView, id);
      if (preBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Built before the constructor runs, so a failure inside TitleBarBinding.bind propagates out
      // of this call.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // Reached only when all six lookups succeeded; a root of another type fails the LinearLayout
      // cast here.
      return new ActivityPeriodRecordBinding((LinearLayout) rootView, calendarView, date, dayName,
          nextBtn, preBtn, binding_titleBar);
    }
    // The full resource name, such as "com.telrimex.watchmanager:id/day_name", identifies which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
