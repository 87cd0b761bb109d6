/*
 * Binds the activity_heart_rate_record layout: twenty required child views, including an
 * ShSwitchView, a LineChart and a PieChart, plus a nested TitleBarBinding for title_bar. inflate
 * creates the root and passes it to bind. bind looks up every id in a fixed order and stops at the
 * first absent one, naming it in a NullPointerException. Only when all are found does it cast the
 * root to LinearLayout and call the private constructor, so each public field of a finished
 * binding is non-null.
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

public final class ActivityHeartRateRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The switch widget class from this app's widget package, looked up under auto_test like any
   * other view.
   */
  @NonNull
  public final ShSwitchView autoTest;

  /**
   * A line chart from the mikephil charting library. Together with pieChart, these are the only
   * chart views in this binding.
   */
  @NonNull
  public final LineChart chart;

  @NonNull
  public final TextView currentHeartrateContent;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView detailContent;

  @NonNull
  public final TextView fire;

  @NonNull
  public final TextView helpTip;

  @NonNull
  public final TextView hot;

  @NonNull
  public final LinearLayout itemCurrentHeartrate;

  @NonNull
  public final LinearLayout itemDetail;

  @NonNull
  public final TextView limit;

  @NonNull
  public final ImageView nextBtn;

  @NonNull
  public final TextView noOxy;

  @NonNull
  public final TextView oxy;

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
   * The nested binding for the title_bar view; title_bar is looked up as a plain View, then
   * converted.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Parameters are positional and most are TextView. This order must match the call in bind
   * exactly, or fields silently receive the wrong views.
   */
  private ActivityHeartRateRecordBinding(@NonNull LinearLayout rootView,
      @NonNull ShSwitchView autoTest, @NonNull LineChart chart,
      @NonNull TextView currentHeartrateContent, @NonNull TextView date,
      @NonNull TextView detailContent, @NonNull TextView fire, @NonNull TextView helpTip,
      @NonNull TextView hot, @NonNull LinearLayout itemCurrentHeartrate,
      @NonNull LinearLayout itemDetail, @NonNull TextView limit, @NonNull ImageView nextBtn,
      @NonNull TextView noOxy, @NonNull TextView oxy, @NonNull PieChart pieChart,
      @NonNull ImageView preBtn, @NonNull TextView selHeartrate, @NonNull LinearLayout sleepLayout,
      @NonNull TextView time, @NonNull TextView title, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.autoTest = autoTest;
    this.chart = chart;
    this.currentHeartrateContent = currentHeartrateContent;
    this.date = date;
    this.detailContent = detailContent;
    this.fire = fire;
    this.helpTip = helpTip;
    this.hot = hot;
    this.itemCurrentHeartrate = itemCurrentHeartrate;
    this.itemDetail = itemDetail;
    this.limit = limit;
    this.nextBtn = nextBtn;
    this.noOxy = noOxy;
    this.oxy = oxy;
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

  @NonNull
  public static ActivityHeartRateRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHeartRateRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind sees the layout root. With true, LayoutInflater
    // would return the parent, and the root cast in bind would apply to the wrong view.
    View root = inflater.inflate(R.layout.activity_heart_rate_record, parent, false);
    // Manual attachment: parent is dereferenced only on this branch, so it may be null when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHeartRateRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. If chart and title are both absent,
      // the message names chart, and title is never searched.
      id = R.id.auto_test;
      ShSwitchView autoTest = ViewBindings.findChildViewById(rootView, id);
      if (autoTest == null) {
        break missingId;
      }

      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.current_heartrate_content;
      TextView currentHeartrateContent = ViewBindings.findChildViewById(rootView, id);
      if (currentHeartrateContent == null) {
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

      id = R.id.fire;
      TextView fire = ViewBindings.findChildViewById(rootView, id);
      if (fire == null) {
        break missingId;
      }

      id = R.id.help_tip;
      TextView helpTip = ViewBindings.findChildViewById(rootView, id);
      if (helpTip == null) {
        break missingId;
      }

      id = R.id.hot;
      TextView hot = ViewBindings.findChildViewById(rootView, id);
      if (hot == null) {
        break missingId;
      }

      id = R.id.item_current_heartrate;
      LinearLayout itemCurrentHeartrate = ViewBindings.findChildViewById(rootView, id);
      if (itemCurrentHeartrate == null) {
        break missingId;
      }

      id = R.id.item_detail;
      LinearLayout itemDetail = ViewBindings.findChildViewById(rootView, id);
      if (itemDetail == null) {
        break missingId;
      }

      id = R.id.limit;
      TextView limit = ViewBindings.findChildViewById(rootView, id);
      if (limit == null) {
        break missingId;
      }

      id = R.id.next_btn;
      ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.no_oxy;
      TextView noOxy = ViewBindings.findChildViewById(rootView, id);
      if (noOxy == null) {
        break missingId;
      }

      id = R.id.oxy;
      TextView oxy = ViewBindings.findChildViewById(rootView, id);
      if (oxy == null) {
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
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Reached only once every lookup above has succeeded, so the nested bind always receives a
      // non-null view.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // Twenty-two positional arguments in constructor order. Because date, fire, hot, oxy, time,
      // title and others are all TextView, swapping two still compiles but misbinds them.
      return new ActivityHeartRateRecordBinding((LinearLayout) rootView, autoTest, chart,
          currentHeartrateContent, date, detailContent, fire, helpTip, hot, itemCurrentHeartrate,
          itemDetail, limit, nextBtn, noOxy, oxy, pieChart, preBtn, selHeartrate, sleepLayout, time,
          title, binding_titleBar);
    }
    // id holds the last id assigned before the break, that is, the missing view, and
    // getResourceName gives its package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
