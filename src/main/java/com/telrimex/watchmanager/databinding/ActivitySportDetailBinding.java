/*
 * Holds typed references to the views of the activity_sport_detail layout, so calling code can
 * reach a LineChart, a HeartRateCircleView, a divider view, many text views and a nested title-bar
 * binding without doing its own lookups. Both inflate methods turn the layout resource into a view
 * tree and hand it to bind. bind is the single place that resolves each child by ID and builds the
 * object through the private constructor. It checks the views one at a time in a fixed order and
 * stops at the first that is absent, so a returned binding always has every field set.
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

import com.github.mikephil.charting.charts.LineChart;
import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.widget.HeartRateCircleView;

public final class ActivitySportDetailBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and returned by getRoot; bind casts the passed view
   * to LinearLayout, so a root of any other class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LineChart chart;

  @NonNull
  public final HeartRateCircleView circleView;

  @NonNull
  public final View div;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView fire;

  @NonNull
  public final TextView heartRateAvg;

  @NonNull
  public final TextView heartRateMax;

  @NonNull
  public final TextView heartrate;

  @NonNull
  public final TextView helpTip;

  @NonNull
  public final TextView hot;

  @NonNull
  public final TextView itemCalorie;

  @NonNull
  public final TextView limit;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView noOxy;

  @NonNull
  public final TextView oxy;

  @NonNull
  public final TextView time;

  /**
   * Not a view but the binding for the included title bar, built in bind from the view with ID
   * title_bar, so its children are reached through this object.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final TextView unitCalorie;

  private ActivitySportDetailBinding(@NonNull LinearLayout rootView, @NonNull LineChart chart,
      @NonNull HeartRateCircleView circleView, @NonNull View div, @NonNull TextView duration,
      @NonNull TextView fire, @NonNull TextView heartRateAvg, @NonNull TextView heartRateMax,
      @NonNull TextView heartrate, @NonNull TextView helpTip, @NonNull TextView hot,
      @NonNull TextView itemCalorie, @NonNull TextView limit, @NonNull TextView name,
      @NonNull TextView noOxy, @NonNull TextView oxy, @NonNull TextView time,
      @NonNull TitleBarBinding titleBar, @NonNull TextView unitCalorie) {
    this.rootView = rootView;
    this.chart = chart;
    this.circleView = circleView;
    this.div = div;
    this.duration = duration;
    this.fire = fire;
    this.heartRateAvg = heartRateAvg;
    this.heartRateMax = heartRateMax;
    this.heartrate = heartrate;
    this.helpTip = helpTip;
    this.hot = hot;
    this.itemCalorie = itemCalorie;
    this.limit = limit;
    this.name = name;
    this.noOxy = noOxy;
    this.oxy = oxy;
    this.time = time;
    this.titleBar = titleBar;
    this.unitCalorie = unitCalorie;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root gets no layout params from a container and the
   * result stays detached; this equals inflate(inflater, null, false).
   */
  @NonNull
  public static ActivitySportDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater even when attaching, so the parent only supplies layout
    // params here; attaching is done by addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sport_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySportDetailBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.chart;
      // findChildViewById returns null when no child under rootView has this ID; the result is
      // assigned to a LineChart local, so a view with the right ID but another class fails with a
      // ClassCastException rather than a break.
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.circle_view;
      HeartRateCircleView circleView = ViewBindings.findChildViewById(rootView, id);
      if (circleView == null) {
        break missingId;
      }

      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.fire;
      TextView fire = ViewBindings.findChildViewById(rootView, id);
      if (fire == null) {
        break missingId;
      }

      id = R.id.heart_rate_avg;
      TextView heartRateAvg = ViewBindings.findChildViewById(rootView, id);
      if (heartRateAvg == null) {
        break missingId;
      }

      id = R.id.heart_rate_max;
      TextView heartRateMax = ViewBindings.findChildViewById(rootView, id);
      if (heartRateMax == null) {
        break missingId;
      }

      id = R.id.heartrate;
      TextView heartrate = ViewBindings.findChildViewById(rootView, id);
      if (heartrate == null) {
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

      id = R.id.item_calorie;
      TextView itemCalorie = ViewBindings.findChildViewById(rootView, id);
      if (itemCalorie == null) {
        break missingId;
      }

      id = R.id.limit;
      TextView limit = ViewBindings.findChildViewById(rootView, id);
      if (limit == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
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

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Looked up as a plain View because its typed access comes from TitleBarBinding.bind, which
      // runs right below, before the last lookup for unit_calorie.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.unit_calorie;
      TextView unitCalorie = ViewBindings.findChildViewById(rootView, id);
      if (unitCalorie == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list, where the title bar's binding
      // takes the slot just before unitCalorie; swapping two TextView arguments would still
      // compile and bind the wrong views.
      return new ActivitySportDetailBinding((LinearLayout) rootView, chart, circleView, div,
          duration, fire, heartRateAvg, heartRateMax, heartrate, helpTip, hot, itemCalorie, limit,
          name, noOxy, oxy, time, binding_titleBar, unitCalorie);
    }
    // This is reached only through a break, with id holding the failed lookup. getResourceName
    // gives "package:type/entry", e.g. "com.telrimex.watchmanager:id/chart".
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with the resource name means a layout lacking, say, help_tip is reported when
    // bind runs instead of later on first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
