/*
 * Holds typed references to the views of the fragment_steps_record layout so callers can reach
 * them without repeated lookups. A caller gets an instance either from inflate, which builds the
 * layout from the resource and hands its root to bind, or from bind directly on a view tree that
 * already exists. bind looks up every required id in a fixed order and returns a fully populated
 * instance, or throws naming the first id it could not find, so every public field is non-null
 * once construction succeeds. Instances keep no other state; the fields point into the same tree
 * that getRoot returns.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.telrimex.watchmanager.R;

/**
 * The four numbered groups (cardItem, data, sign and title, each with suffixes 0 to 3) are
 * separate fields with no array over them, so code that treats them as a set has to list them by
 * name.
 */
public final class FragmentStepsRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout cardItem0;

  @NonNull
  public final RelativeLayout cardItem1;

  @NonNull
  public final RelativeLayout cardItem2;

  @NonNull
  public final RelativeLayout cardItem3;

  /**
   * Typed as the charting library's BarChart, so bind fails with a ClassCastException if the
   * layout puts a different view class under the chart id.
   */
  @NonNull
  public final BarChart chart;

  @NonNull
  public final TextView data0;

  @NonNull
  public final TextView data1;

  @NonNull
  public final TextView data2;

  @NonNull
  public final TextView data3;

  @NonNull
  public final TextView date;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final ImageView nextBtn;

  @NonNull
  public final ImageView preBtn;

  @NonNull
  public final TextView sign0;

  @NonNull
  public final TextView sign1;

  @NonNull
  public final TextView sign2;

  @NonNull
  public final TextView sign3;

  @NonNull
  public final LinearLayout stepLayout;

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

  @NonNull
  public final TextView totalSteps;

  /**
   * Private: instances come only from bind, which checks every argument for null first.
   */
  private FragmentStepsRecordBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout cardItem0, @NonNull RelativeLayout cardItem1,
      @NonNull RelativeLayout cardItem2, @NonNull RelativeLayout cardItem3,
      @NonNull BarChart chart, @NonNull TextView data0, @NonNull TextView data1,
      @NonNull TextView data2, @NonNull TextView data3, @NonNull TextView date,
      @NonNull GridLayout gridLayout, @NonNull ImageView nextBtn, @NonNull ImageView preBtn,
      @NonNull TextView sign0, @NonNull TextView sign1, @NonNull TextView sign2,
      @NonNull TextView sign3, @NonNull LinearLayout stepLayout, @NonNull TextView time,
      @NonNull TextView title0, @NonNull TextView title1, @NonNull TextView title2,
      @NonNull TextView title3, @NonNull TextView totalSteps) {
    this.rootView = rootView;
    this.cardItem0 = cardItem0;
    this.cardItem1 = cardItem1;
    this.cardItem2 = cardItem2;
    this.cardItem3 = cardItem3;
    this.chart = chart;
    this.data0 = data0;
    this.data1 = data1;
    this.data2 = data2;
    this.data3 = data3;
    this.date = date;
    this.gridLayout = gridLayout;
    this.nextBtn = nextBtn;
    this.preBtn = preBtn;
    this.sign0 = sign0;
    this.sign1 = sign1;
    this.sign2 = sign2;
    this.sign3 = sign3;
    this.stepLayout = stepLayout;
    this.time = time;
    this.title0 = title0;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.totalSteps = totalSteps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStepsRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStepsRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false for attachment lets LayoutInflater build layout
    // parameters suited to parent without adding the view; attaching happens on the next line only
    // when asked. With attachToParent true the parent must be non-null, since addView is called on
    // it directly.
    View root = inflater.inflate(R.layout.fragment_steps_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path funnels through bind, so a layout missing an id fails here instead of
    // later at first use.
    return bind(root);
  }

  @NonNull
  public static FragmentStepsRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      // Ids are checked in the same order as the fields; if several are missing, only the first in
      // this order is reported.
      id = R.id.card_item_0;
      // findChildViewById returns null when nothing under rootView carries the id; its generic
      // result is cast to the declared type on assignment.
      RelativeLayout cardItem0 = ViewBindings.findChildViewById(rootView, id);
      if (cardItem0 == null) {
        break missingId;
      }

      id = R.id.card_item_1;
      RelativeLayout cardItem1 = ViewBindings.findChildViewById(rootView, id);
      if (cardItem1 == null) {
        break missingId;
      }

      id = R.id.card_item_2;
      RelativeLayout cardItem2 = ViewBindings.findChildViewById(rootView, id);
      if (cardItem2 == null) {
        break missingId;
      }

      id = R.id.card_item_3;
      RelativeLayout cardItem3 = ViewBindings.findChildViewById(rootView, id);
      if (cardItem3 == null) {
        break missingId;
      }

      id = R.id.chart;
      BarChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.data_0;
      TextView data0 = ViewBindings.findChildViewById(rootView, id);
      if (data0 == null) {
        break missingId;
      }

      id = R.id.data_1;
      TextView data1 = ViewBindings.findChildViewById(rootView, id);
      if (data1 == null) {
        break missingId;
      }

      id = R.id.data_2;
      TextView data2 = ViewBindings.findChildViewById(rootView, id);
      if (data2 == null) {
        break missingId;
      }

      id = R.id.data_3;
      TextView data3 = ViewBindings.findChildViewById(rootView, id);
      if (data3 == null) {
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

      id = R.id.sign_0;
      TextView sign0 = ViewBindings.findChildViewById(rootView, id);
      if (sign0 == null) {
        break missingId;
      }

      id = R.id.sign_1;
      TextView sign1 = ViewBindings.findChildViewById(rootView, id);
      if (sign1 == null) {
        break missingId;
      }

      id = R.id.sign_2;
      TextView sign2 = ViewBindings.findChildViewById(rootView, id);
      if (sign2 == null) {
        break missingId;
      }

      id = R.id.sign_3;
      TextView sign3 = ViewBindings.findChildViewById(rootView, id);
      if (sign3 == null) {
        break missingId;
      }

      id = R.id.step_layout;
      LinearLayout stepLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepLayout == null) {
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

      id = R.id.total_steps;
      TextView totalSteps = ViewBindings.findChildViewById(rootView, id);
      if (totalSteps == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root class throws
      // ClassCastException here even though all children were found.
      return new FragmentStepsRecordBinding((LinearLayout) rootView, cardItem0, cardItem1,
          cardItem2, cardItem3, chart, data0, data1, data2, data3, date, gridLayout, nextBtn,
          preBtn, sign0, sign1, sign2, sign3, stepLayout, time, title0, title1, title2, title3,
          totalSteps);
    }
    // Reached only via break; getResourceName turns the numeric id into its readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never see a partially bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
