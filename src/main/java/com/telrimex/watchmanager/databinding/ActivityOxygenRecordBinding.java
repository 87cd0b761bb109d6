/*
 * Wraps the inflated activity_oxygen_record layout so callers read typed public fields instead of
 * searching the view tree. Both inflate overloads hand the inflated root to bind, which finds
 * fifteen child views plus the title bar, wraps the title bar in its own TitleBarBinding and
 * passes everything to the private constructor. If any child is absent, bind throws rather than
 * returning a partly filled object, so every field of a returned binding is non-null.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.widget.ShSwitchView;

/**
 * A view binding class for the layout pointed to by the {@code R.layout.activity_oxygen_record} file.
 */
public final class ActivityOxygenRecordBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root to LinearLayout, so a layout
   * whose root has another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShSwitchView autoTest;

  @NonNull
  public final LineChart chart;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView detailContent;

  @NonNull
  public final TextView high;

  @NonNull
  public final LinearLayout itemDetail;

  @NonNull
  public final TextView low;

  @NonNull
  public final TextView middle;

  @NonNull
  public final ImageView nextBtn;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final ImageView preBtn;

  @NonNull
  public final TextView selHeartrate;

  @NonNull
  public final LinearLayout sleepLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * Holds a nested binding rather than a View; the title bar's own children are reached through
   * that object.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Private, so instances come only from bind; parameters follow field order, and with eight
   * TextView parameters, swapping two would compile yet bind the wrong views.
   */
  private ActivityOxygenRecordBinding(@NonNull LinearLayout rootView,
      @NonNull ShSwitchView autoTest, @NonNull LineChart chart, @NonNull TextView date,
      @NonNull TextView detailContent, @NonNull TextView high, @NonNull LinearLayout itemDetail,
      @NonNull TextView low, @NonNull TextView middle, @NonNull ImageView nextBtn,
      @NonNull PieChart pieChart, @NonNull ImageView preBtn, @NonNull TextView selHeartrate,
      @NonNull LinearLayout sleepLayout, @NonNull TextView time, @NonNull TextView title,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.autoTest = autoTest;
    this.chart = chart;
    this.date = date;
    this.detailContent = detailContent;
    this.high = high;
    this.itemDetail = itemDetail;
    this.low = low;
    this.middle = middle;
    this.nextBtn = nextBtn;
    this.pieChart = pieChart;
    this.preBtn = preBtn;
    this.selHeartrate = selHeartrate;
    this.sleepLayout = sleepLayout;
    this.time = time;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static ActivityOxygenRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOxygenRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the layout root, not parent; parent
    // only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_oxygen_record, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOxygenRecordBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Labeled block: any failed lookup breaks out with id still set to the failing ID, skipping
    // the return; the code after the block is reached only that way.
    missingId: {
      // Each id is assigned before its lookup because the error path reads it. Lookups run in
      // field order, so if both chart and time are absent, id equals R.id.chart at the break and
      // only chart is named.
      id = R.id.auto_test;
      // findChildViewById searches below rootView and returns the match cast to the variable's
      // type, so a view with this ID but another class fails with ClassCastException.
      ShSwitchView autoTest = ViewBindings.findChildViewById(rootView, id);
      if (autoTest == null) {
        break missingId;
      }

      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.detail_content;
      TextView detailContent = ViewBindings.findChildViewById(rootView, id);
      if (detailContent == null) {
        break missingId;
      }

      id = R.id.high;
      TextView high = ViewBindings.findChildViewById(rootView, id);
      if (high == null) {
        break missingId;
      }

      id = R.id.item_detail;
      LinearLayout itemDetail = ViewBindings.findChildViewById(rootView, id);
      if (itemDetail == null) {
        break missingId;
      }

      id = R.id.low;
      TextView low = ViewBindings.findChildViewById(rootView, id);
      if (low == null) {
        break missingId;
      }

      id = R.id.middle;
      TextView middle = ViewBindings.findChildViewById(rootView, id);
      if (middle == null) {
        break missingId;
      }

      id = R.id.next_btn;
      ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.pie_chart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.pre_btn;
      ImageView preBtn = ViewBindings.findChildViewById(rootView, id);
      if (preBtn == null) {
        break missingId;
      }

      id = R.id.sel_heartrate;
      TextView selHeartrate = ViewBindings.findChildViewById(rootView, id);
      if (selHeartrate == null) {
        break missingId;
      }

      id = R.id.sleep_layout;
      LinearLayout sleepLayout = ViewBindings.findChildViewById(rootView, id);
      if (sleepLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Fetched as a plain View because only the binding built from it is stored.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Runs before the constructor, so anything TitleBarBinding.bind throws for the bar's own
      // children propagates out of this call.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // Reached only after every lookup succeeded; the LinearLayout cast happens here.
      return new ActivityOxygenRecordBinding((LinearLayout) rootView, autoTest, chart, date,
          detailContent, high, itemDetail, low, middle, nextBtn, pieChart, preBtn, selHeartrate,
          sleepLayout, time, title, binding_titleBar);
    }
    // getResourceName returns the full name, for example "com.telrimex.watchmanager:id/auto_test"
    // for the first lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
