/*
 * Binds the views of the fragment_sleep_record layout: a bar chart and a line chart from the
 * MPAndroidChart library, the numbered title and data text views, the date, time, hour, hour_unit
 * and min text views, and the pre_btn and next_btn image views. inflate builds the tree and hands
 * its root to bind, which looks up all 22 children below the root one by one. Only when every
 * lookup succeeds does bind cast the root and call the private constructor; otherwise it throws
 * with the name of the first absent id. Beyond these view references the binding holds no state.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.telrimex.watchmanager.R;

/**
 * Binding for fragment_sleep_record (one page of SleepRecordActivity). line_chart shows the day,
 * chart the week and month; the children of grid_layout get GridLayout.LayoutParams.
 */
public final class FragmentSleepRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed BarChart, so the chart id must be declared with that class or a subclass, or the
   * lookup's implicit cast throws a ClassCastException.
   */
  @NonNull
  public final BarChart chart;

  /**
   * data0H through data3M come in four numbered pairs, 0 to 3, the same numbers as title0 to
   * title3; the binding sets no text on any of them.
   */
  @NonNull
  public final TextView data0H;

  @NonNull
  public final TextView data0M;

  @NonNull
  public final TextView data1H;

  @NonNull
  public final TextView data1M;

  @NonNull
  public final TextView data2H;

  @NonNull
  public final TextView data2M;

  @NonNull
  public final TextView data3H;

  @NonNull
  public final TextView data3M;

  @NonNull
  public final TextView date;

  /**
   * The binding holds the grid but adds, removes or arranges none of its children.
   */
  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final TextView hour;

  @NonNull
  public final TextView hourUnit;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final TextView min;

  /**
   * nextBtn and preBtn are plain ImageViews, and the binding sets no click listener on either.
   */
  @NonNull
  public final ImageView nextBtn;

  @NonNull
  public final ImageView preBtn;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title0;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  private FragmentSleepRecordBinding(@NonNull LinearLayout rootView, @NonNull BarChart chart,
      @NonNull TextView data0H, @NonNull TextView data0M, @NonNull TextView data1H,
      @NonNull TextView data1M, @NonNull TextView data2H, @NonNull TextView data2M,
      @NonNull TextView data3H, @NonNull TextView data3M, @NonNull TextView date,
      @NonNull GridLayout gridLayout, @NonNull TextView hour, @NonNull TextView hourUnit,
      @NonNull LineChart lineChart, @NonNull TextView min, @NonNull ImageView nextBtn,
      @NonNull ImageView preBtn, @NonNull TextView time, @NonNull TextView title0,
      @NonNull TextView title1, @NonNull TextView title2, @NonNull TextView title3) {
    // Only bind calls this, once all 22 lookups have returned non-null views, so every field here
    // is non-null for the binding's whole life.
    this.rootView = rootView;
    this.chart = chart;
    this.data0H = data0H;
    this.data0M = data0M;
    this.data1H = data1H;
    this.data1M = data1M;
    this.data2H = data2H;
    this.data2M = data2M;
    this.data3H = data3H;
    this.data3M = data3M;
    this.date = date;
    this.gridLayout = gridLayout;
    this.hour = hour;
    this.hourUnit = hourUnit;
    this.lineChart = lineChart;
    this.min = min;
    this.nextBtn = nextBtn;
    this.preBtn = preBtn;
    this.time = time;
    this.title0 = title0;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleepRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout_width and layout_height attributes are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSleepRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflate with true would return the parent, not the
    // layout root that bind needs; a non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_sleep_record, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSleepRecordBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      // Ids are tried in alphabetical order, so if both grid_layout and title_3 are absent the
      // message names grid_layout, the earlier of the two.
      id = R.id.chart;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and its generic result is cast to the declared type on assignment.
      BarChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.data_0_h;
      TextView data0H = ViewBindings.findChildViewById(rootView, id);
      if (data0H == null) {
        break missingId;
      }

      id = R.id.data_0_m;
      TextView data0M = ViewBindings.findChildViewById(rootView, id);
      if (data0M == null) {
        break missingId;
      }

      id = R.id.data_1_h;
      TextView data1H = ViewBindings.findChildViewById(rootView, id);
      if (data1H == null) {
        break missingId;
      }

      id = R.id.data_1_m;
      TextView data1M = ViewBindings.findChildViewById(rootView, id);
      if (data1M == null) {
        break missingId;
      }

      id = R.id.data_2_h;
      TextView data2H = ViewBindings.findChildViewById(rootView, id);
      if (data2H == null) {
        break missingId;
      }

      id = R.id.data_2_m;
      TextView data2M = ViewBindings.findChildViewById(rootView, id);
      if (data2M == null) {
        break missingId;
      }

      id = R.id.data_3_h;
      TextView data3H = ViewBindings.findChildViewById(rootView, id);
      if (data3H == null) {
        break missingId;
      }

      id = R.id.data_3_m;
      TextView data3M = ViewBindings.findChildViewById(rootView, id);
      if (data3M == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.grid_layout;
      GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.hour;
      TextView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.hour_unit;
      TextView hourUnit = ViewBindings.findChildViewById(rootView, id);
      if (hourUnit == null) {
        break missingId;
      }

      id = R.id.line_chart;
      // Both charts are required, so the layout must contain line_chart and chart together.
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.min;
      TextView min = ViewBindings.findChildViewById(rootView, id);
      if (min == null) {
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

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title_0;
      TextView title0 = ViewBindings.findChildViewById(rootView, id);
      if (title0 == null) {
        break missingId;
      }

      id = R.id.title_1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title_2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title_3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      // The root of fragment_sleep_record must be a LinearLayout, or the cast throws a
      // ClassCastException.
      return new FragmentSleepRecordBinding((LinearLayout) rootView, chart, data0H, data0M, data1H,
          data1M, data2H, data2M, data3H, data3M, date, gridLayout, hour, hourUnit, lineChart, min,
          nextBtn, preBtn, time, title0, title1, title2, title3);
    }
    // For a missing line_chart this yields com.telrimex.watchmanager:id/line_chart, the
    // package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    // inflate returns bind's result directly, so this exception also comes out of either inflate
    // overload.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
