/*
 * Binds the activity_period_setting layout: sixteen child views, made of text views, LinearLayout
 * containers and two ShSwitchView switches, plus a title bar wrapped in its own TitleBarBinding.
 * inflate produces the view tree and passes its root to bind, which checks the children one by one
 * in field order and then calls the private constructor with all of them. Callers read the public
 * final fields; an absent child makes bind throw, naming the first one missing, so a returned
 * object never holds a null field.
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

import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.widget.ShSwitchView;

/**
 * A view binding class for the layout pointed to by the {@code R.layout.activity_period_setting} file.
 */
public final class ActivityPeriodSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cycle;

  /**
   * Typed as LinearLayout, so the view under detail_layout must be a LinearLayout or subclass, or
   * its lookup in bind fails with ClassCastException; the same holds for the other LinearLayout
   * fields.
   */
  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final TextView duration;

  @NonNull
  public final LinearLayout durationDay;

  @NonNull
  public final TextView endDay;

  @NonNull
  public final TextView jqBefore;

  @NonNull
  public final LinearLayout lastDay;

  @NonNull
  public final LinearLayout notifyDay;

  @NonNull
  public final LinearLayout notifyDetail;

  @NonNull
  public final TextView notifyTime;

  /**
   * One of the two ShSwitchView fields; switchBtn is the other, and each is found by its own ID,
   * so they are separate views.
   */
  @NonNull
  public final ShSwitchView openSwitch;

  @NonNull
  public final LinearLayout periodDay;

  @NonNull
  public final TextView pnBefore;

  @NonNull
  public final LinearLayout pnDay;

  @NonNull
  public final LinearLayout spaceDay;

  @NonNull
  public final ShSwitchView switchBtn;

  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Private, so instances come only from bind. Parameters follow field order and the argument
   * order in bind; many share a type, such as the seven TextView and seven LinearLayout
   * parameters, so swapping two of them would compile yet bind the wrong views.
   */
  private ActivityPeriodSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView cycle,
      @NonNull LinearLayout detailLayout, @NonNull TextView duration,
      @NonNull LinearLayout durationDay, @NonNull TextView endDay, @NonNull TextView jqBefore,
      @NonNull LinearLayout lastDay, @NonNull LinearLayout notifyDay,
      @NonNull LinearLayout notifyDetail, @NonNull TextView notifyTime,
      @NonNull ShSwitchView openSwitch, @NonNull LinearLayout periodDay, @NonNull TextView pnBefore,
      @NonNull LinearLayout pnDay, @NonNull LinearLayout spaceDay,
      @NonNull ShSwitchView switchBtn, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.cycle = cycle;
    this.detailLayout = detailLayout;
    this.duration = duration;
    this.durationDay = durationDay;
    this.endDay = endDay;
    this.jqBefore = jqBefore;
    this.lastDay = lastDay;
    this.notifyDay = notifyDay;
    this.notifyDetail = notifyDetail;
    this.notifyTime = notifyTime;
    this.openSwitch = openSwitch;
    this.periodDay = periodDay;
    this.pnBefore = pnBefore;
    this.pnDay = pnDay;
    this.spaceDay = spaceDay;
    this.switchBtn = switchBtn;
    this.titleBar = titleBar;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, returning the root that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static ActivityPeriodSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPeriodSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not parent; parent only
    // supplies layout params and attaching happens below.
    View root = inflater.inflate(R.layout.activity_period_setting, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPeriodSettingBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the failing ID,
    // skipping the return below.
    missingId: {
      // Each id is assigned before its lookup because the error path reads it; if both cycle and
      // switch_btn are absent, id equals R.id.cycle at the break, so only cycle is named.
      id = R.id.cycle;
      TextView cycle = ViewBindings.findChildViewById(rootView, id);
      if (cycle == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_day;
      LinearLayout durationDay = ViewBindings.findChildViewById(rootView, id);
      if (durationDay == null) {
        break missingId;
      }

      id = R.id.end_day;
      TextView endDay = ViewBindings.findChildViewById(rootView, id);
      if (endDay == null) {
        break missingId;
      }

      id = R.id.jq_before;
      TextView jqBefore = ViewBindings.findChildViewById(rootView, id);
      if (jqBefore == null) {
        break missingId;
      }

      id = R.id.last_day;
      LinearLayout lastDay = ViewBindings.findChildViewById(rootView, id);
      if (lastDay == null) {
        break missingId;
      }

      id = R.id.notify_day;
      LinearLayout notifyDay = ViewBindings.findChildViewById(rootView, id);
      if (notifyDay == null) {
        break missingId;
      }

      id = R.id.notify_detail;
      LinearLayout notifyDetail = ViewBindings.findChildViewById(rootView, id);
      if (notifyDetail == null) {
        break missingId;
      }

      id = R.id.notify_time;
      TextView notifyTime = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime == null) {
        break missingId;
      }

      id = R.id.open_switch;
      ShSwitchView openSwitch = ViewBindings.findChildViewById(rootView, id);
      if (openSwitch == null) {
        break missingId;
      }

      id = R.id.period_day;
      LinearLayout periodDay = ViewBindings.findChildViewById(rootView, id);
      if (periodDay == null) {
        break missingId;
      }

      id = R.id.pn_before;
      TextView pnBefore = ViewBindings.findChildViewById(rootView, id);
      if (pnBefore == null) {
        break missingId;
      }

      id = R.id.pn_day;
      LinearLayout pnDay = ViewBindings.findChildViewById(rootView, id);
      if (pnDay == null) {
        break missingId;
      }

      id = R.id.space_day;
      LinearLayout spaceDay = ViewBindings.findChildViewById(rootView, id);
      if (spaceDay == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      ShSwitchView switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Runs before the constructor, so anything TitleBarBinding.bind throws for the bar's own
      // children leaves this method first.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // Reached only after all seventeen lookups succeeded; the LinearLayout cast of the root
      // happens here.
      return new ActivityPeriodSettingBinding((LinearLayout) rootView, cycle, detailLayout,
          duration, durationDay, endDay, jqBefore, lastDay, notifyDay, notifyDetail, notifyTime,
          openSwitch, periodDay, pnBefore, pnDay, spaceDay, switchBtn, binding_titleBar);
    }
    // Reached only through a break, when id holds the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException carrying the full name, for example
    // "com.telrimex.watchmanager:id/space_day".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
