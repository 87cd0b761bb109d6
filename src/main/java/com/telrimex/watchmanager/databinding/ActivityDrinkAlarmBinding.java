/*
 * Collects the views of the activity_drink_alarm layout into one object of typed, non-null
 * references, so callers reach them without their own lookups. Both inflate methods build the view
 * tree and end in bind. bind looks up every required view by resource ID and only then calls the
 * private constructor. If a view is absent, the chain stops with a NullPointerException naming
 * that ID. The fields cover eight numbered time rows (0 to 7), each with a row, a ShSwitchView and
 * a TextView; seven week rows (1 to 7), each with an ImageView; a main row and ShSwitchView; and a
 * nested title bar binding.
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

import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.widget.ShSwitchView;

/**
 * An instance exists only after bind has found every view, so no field needs a null check. It
 * holds these references and keeps no other state.
 */
public final class ActivityDrinkAlarmBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemLongSitState;

  /**
   * Week rows are numbered 1 to 7 while time rows start at 0. Each itemWeekN goes with weekNSel of
   * the same number, but that pairing exists only in the names; nothing here links them.
   */
  @NonNull
  public final LinearLayout itemWeek1;

  @NonNull
  public final LinearLayout itemWeek2;

  @NonNull
  public final LinearLayout itemWeek3;

  @NonNull
  public final LinearLayout itemWeek4;

  @NonNull
  public final LinearLayout itemWeek5;

  @NonNull
  public final LinearLayout itemWeek6;

  @NonNull
  public final LinearLayout itemWeek7;

  /**
   * Time rows run from 0 to 7. notifyTimeN, notifyTimeNSwitch and timeN share an index, so code
   * that walks the slots must keep the index the same across all three groups.
   */
  @NonNull
  public final LinearLayout notifyTime0;

  @NonNull
  public final ShSwitchView notifyTime0Switch;

  @NonNull
  public final LinearLayout notifyTime1;

  @NonNull
  public final ShSwitchView notifyTime1Switch;

  @NonNull
  public final LinearLayout notifyTime2;

  @NonNull
  public final ShSwitchView notifyTime2Switch;

  @NonNull
  public final LinearLayout notifyTime3;

  @NonNull
  public final ShSwitchView notifyTime3Switch;

  @NonNull
  public final LinearLayout notifyTime4;

  @NonNull
  public final ShSwitchView notifyTime4Switch;

  @NonNull
  public final LinearLayout notifyTime5;

  @NonNull
  public final ShSwitchView notifyTime5Switch;

  @NonNull
  public final LinearLayout notifyTime6;

  @NonNull
  public final ShSwitchView notifyTime6Switch;

  @NonNull
  public final LinearLayout notifyTime7;

  @NonNull
  public final ShSwitchView notifyTime7Switch;

  /**
   * openLayout and settingSwitch form a separate row and switch, apart from the eight numbered
   * time slots.
   */
  @NonNull
  public final LinearLayout openLayout;

  @NonNull
  public final ShSwitchView settingSwitch;

  @NonNull
  public final TextView time0;

  @NonNull
  public final TextView time1;

  @NonNull
  public final TextView time2;

  @NonNull
  public final TextView time3;

  @NonNull
  public final TextView time4;

  @NonNull
  public final TextView time5;

  @NonNull
  public final TextView time6;

  @NonNull
  public final TextView time7;

  /**
   * Unlike the other fields, this is a binding object rather than a view. bind builds it by
   * passing the view found under R.id.title_bar to TitleBarBinding.bind.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * One ImageView per week row. The number in each name matches the itemWeek row of the same
   * number.
   */
  @NonNull
  public final ImageView week1Sel;

  @NonNull
  public final ImageView week2Sel;

  @NonNull
  public final ImageView week3Sel;

  @NonNull
  public final ImageView week4Sel;

  @NonNull
  public final ImageView week5Sel;

  @NonNull
  public final ImageView week6Sel;

  @NonNull
  public final ImageView week7Sel;

  /**
   * Private, so bind is the only way to build an instance. Arguments come in the same order as the
   * fields, and the call in bind must keep that order because many parameters share a type and a
   * swap would still compile.
   */
  private ActivityDrinkAlarmBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemLongSitState, @NonNull LinearLayout itemWeek1,
      @NonNull LinearLayout itemWeek2, @NonNull LinearLayout itemWeek3,
      @NonNull LinearLayout itemWeek4, @NonNull LinearLayout itemWeek5,
      @NonNull LinearLayout itemWeek6, @NonNull LinearLayout itemWeek7,
      @NonNull LinearLayout notifyTime0, @NonNull ShSwitchView notifyTime0Switch,
      @NonNull LinearLayout notifyTime1, @NonNull ShSwitchView notifyTime1Switch,
      @NonNull LinearLayout notifyTime2, @NonNull ShSwitchView notifyTime2Switch,
      @NonNull LinearLayout notifyTime3, @NonNull ShSwitchView notifyTime3Switch,
      @NonNull LinearLayout notifyTime4, @NonNull ShSwitchView notifyTime4Switch,
      @NonNull LinearLayout notifyTime5, @NonNull ShSwitchView notifyTime5Switch,
      @NonNull LinearLayout notifyTime6, @NonNull ShSwitchView notifyTime6Switch,
      @NonNull LinearLayout notifyTime7, @NonNull ShSwitchView notifyTime7Switch,
      @NonNull LinearLayout openLayout, @NonNull ShSwitchView settingSwitch, @NonNull TextView time0,
      @NonNull TextView time1, @NonNull TextView time2, @NonNull TextView time3,
      @NonNull TextView time4, @NonNull TextView time5, @NonNull TextView time6,
      @NonNull TextView time7, @NonNull TitleBarBinding titleBar, @NonNull ImageView week1Sel,
      @NonNull ImageView week2Sel, @NonNull ImageView week3Sel, @NonNull ImageView week4Sel,
      @NonNull ImageView week5Sel, @NonNull ImageView week6Sel, @NonNull ImageView week7Sel) {
    this.rootView = rootView;
    this.itemLongSitState = itemLongSitState;
    this.itemWeek1 = itemWeek1;
    this.itemWeek2 = itemWeek2;
    this.itemWeek3 = itemWeek3;
    this.itemWeek4 = itemWeek4;
    this.itemWeek5 = itemWeek5;
    this.itemWeek6 = itemWeek6;
    this.itemWeek7 = itemWeek7;
    this.notifyTime0 = notifyTime0;
    this.notifyTime0Switch = notifyTime0Switch;
    this.notifyTime1 = notifyTime1;
    this.notifyTime1Switch = notifyTime1Switch;
    this.notifyTime2 = notifyTime2;
    this.notifyTime2Switch = notifyTime2Switch;
    this.notifyTime3 = notifyTime3;
    this.notifyTime3Switch = notifyTime3Switch;
    this.notifyTime4 = notifyTime4;
    this.notifyTime4Switch = notifyTime4Switch;
    this.notifyTime5 = notifyTime5;
    this.notifyTime5Switch = notifyTime5Switch;
    this.notifyTime6 = notifyTime6;
    this.notifyTime6Switch = notifyTime6Switch;
    this.notifyTime7 = notifyTime7;
    this.notifyTime7Switch = notifyTime7Switch;
    this.openLayout = openLayout;
    this.settingSwitch = settingSwitch;
    this.time0 = time0;
    this.time1 = time1;
    this.time2 = time2;
    this.time3 = time3;
    this.time4 = time4;
    this.time5 = time5;
    this.time6 = time6;
    this.time7 = time7;
    this.titleBar = titleBar;
    this.week1Sel = week1Sel;
    this.week2Sel = week2Sel;
    this.week3Sel = week3Sel;
    this.week4Sel = week4Sel;
    this.week5Sel = week5Sel;
    this.week6Sel = week6Sel;
    this.week7Sel = week7Sel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type narrows ViewBinding's View to LinearLayout, so callers get the concrete root
    // without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityDrinkAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrinkAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is always false, so LayoutInflater returns the inflated root itself rather
    // than the parent. The parent still supplies layout parameters, and attaching is done by hand
    // on the next lines.
    View root = inflater.inflate(R.layout.activity_drink_alarm, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    // Both inflate paths finish here, so a layout missing any required view fails at inflation
    // time rather than later.
    return bind(root);
  }

  @NonNull
  public static ActivityDrinkAlarmBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. When a lookup fails, the break leaves it set to that
    // ID so the message after the block can name it.
    int id;
    // A labeled block stands in for a chain of nested ifs. Any break skips the return at the end
    // and falls through to the throw.
    missingId: {
      // Lookups run in a fixed order and stop at the first failure. If several views are absent,
      // only the earliest one in this sequence is reported.
      id = R.id.item_long_sit_state;
      LinearLayout itemLongSitState = ViewBindings.findChildViewById(rootView, id);
      if (itemLongSitState == null) {
        break missingId;
      }

      id = R.id.item_week_1;
      LinearLayout itemWeek1 = ViewBindings.findChildViewById(rootView, id);
      if (itemWeek1 == null) {
        break missingId;
      }

      id = R.id.item_week_2;
      LinearLayout itemWeek2 = ViewBindings.findChildViewById(rootView, id);
      if (itemWeek2 == null) {
        break missingId;
      }

      id = R.id.item_week_3;
      LinearLayout itemWeek3 = ViewBindings.findChildViewById(rootView, id);
      if (itemWeek3 == null) {
        break missingId;
      }

      id = R.id.item_week_4;
      LinearLayout itemWeek4 = ViewBindings.findChildViewById(rootView, id);
      if (itemWeek4 == null) {
        break missingId;
      }

      id = R.id.item_week_5;
      LinearLayout itemWeek5 = ViewBindings.findChildViewById(rootView, id);
      if (itemWeek5 == null) {
        break missingId;
      }

      id = R.id.item_week_6;
      LinearLayout itemWeek6 = ViewBindings.findChildViewById(rootView, id);
      if (itemWeek6 == null) {
        break missingId;
      }

      id = R.id.item_week_7;
      LinearLayout itemWeek7 = ViewBindings.findChildViewById(rootView, id);
      if (itemWeek7 == null) {
        break missingId;
      }

      id = R.id.notify_time_0;
      LinearLayout notifyTime0 = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime0 == null) {
        break missingId;
      }

      // Each switch is looked up right after its row, so a missing notify_time_0_switch is only
      // reported once notify_time_0 has been found.
      id = R.id.notify_time_0_switch;
      ShSwitchView notifyTime0Switch = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime0Switch == null) {
        break missingId;
      }

      id = R.id.notify_time_1;
      LinearLayout notifyTime1 = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime1 == null) {
        break missingId;
      }

      id = R.id.notify_time_1_switch;
      ShSwitchView notifyTime1Switch = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime1Switch == null) {
        break missingId;
      }

      id = R.id.notify_time_2;
      LinearLayout notifyTime2 = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime2 == null) {
        break missingId;
      }

      id = R.id.notify_time_2_switch;
      ShSwitchView notifyTime2Switch = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime2Switch == null) {
        break missingId;
      }

      id = R.id.notify_time_3;
      LinearLayout notifyTime3 = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime3 == null) {
        break missingId;
      }

      id = R.id.notify_time_3_switch;
      ShSwitchView notifyTime3Switch = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime3Switch == null) {
        break missingId;
      }

      id = R.id.notify_time_4;
      LinearLayout notifyTime4 = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime4 == null) {
        break missingId;
      }

      id = R.id.notify_time_4_switch;
      ShSwitchView notifyTime4Switch = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime4Switch == null) {
        break missingId;
      }

      id = R.id.notify_time_5;
      LinearLayout notifyTime5 = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime5 == null) {
        break missingId;
      }

      id = R.id.notify_time_5_switch;
      ShSwitchView notifyTime5Switch = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime5Switch == null) {
        break missingId;
      }

      id = R.id.notify_time_6;
      LinearLayout notifyTime6 = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime6 == null) {
        break missingId;
      }

      id = R.id.notify_time_6_switch;
      ShSwitchView notifyTime6Switch = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime6Switch == null) {
        break missingId;
      }

      id = R.id.notify_time_7;
      LinearLayout notifyTime7 = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime7 == null) {
        break missingId;
      }

      id = R.id.notify_time_7_switch;
      ShSwitchView notifyTime7Switch = ViewBindings.findChildViewById(rootView, id);
      if (notifyTime7Switch == null) {
        break missingId;
      }

      id = R.id.open_layout;
      LinearLayout openLayout = ViewBindings.findChildViewById(rootView, id);
      if (openLayout == null) {
        break missingId;
      }

      id = R.id.setting_switch;
      ShSwitchView settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      // From here the eight time TextViews are checked in index order. With time_0 to time_2
      // present and time_3 absent, the block breaks with id set to R.id.time_3.
      id = R.id.time_0;
      TextView time0 = ViewBindings.findChildViewById(rootView, id);
      if (time0 == null) {
        break missingId;
      }

      id = R.id.time_1;
      TextView time1 = ViewBindings.findChildViewById(rootView, id);
      if (time1 == null) {
        break missingId;
      }

      id = R.id.time_2;
      TextView time2 = ViewBindings.findChildViewById(rootView, id);
      if (time2 == null) {
        break missingId;
      }

      id = R.id.time_3;
      TextView time3 = ViewBindings.findChildViewById(rootView, id);
      if (time3 == null) {
        break missingId;
      }

      id = R.id.time_4;
      TextView time4 = ViewBindings.findChildViewById(rootView, id);
      if (time4 == null) {
        break missingId;
      }

      id = R.id.time_5;
      TextView time5 = ViewBindings.findChildViewById(rootView, id);
      if (time5 == null) {
        break missingId;
      }

      id = R.id.time_6;
      TextView time6 = ViewBindings.findChildViewById(rootView, id);
      if (time6 == null) {
        break missingId;
      }

      id = R.id.time_7;
      TextView time7 = ViewBindings.findChildViewById(rootView, id);
      if (time7 == null) {
        break missingId;
      }

      // Found as a plain View because only its ID is needed here. It is then wrapped by
      // TitleBarBinding.bind before the week selectors are checked.
      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.week_1_sel;
      ImageView week1Sel = ViewBindings.findChildViewById(rootView, id);
      if (week1Sel == null) {
        break missingId;
      }

      id = R.id.week_2_sel;
      ImageView week2Sel = ViewBindings.findChildViewById(rootView, id);
      if (week2Sel == null) {
        break missingId;
      }

      id = R.id.week_3_sel;
      ImageView week3Sel = ViewBindings.findChildViewById(rootView, id);
      if (week3Sel == null) {
        break missingId;
      }

      id = R.id.week_4_sel;
      ImageView week4Sel = ViewBindings.findChildViewById(rootView, id);
      if (week4Sel == null) {
        break missingId;
      }

      id = R.id.week_5_sel;
      ImageView week5Sel = ViewBindings.findChildViewById(rootView, id);
      if (week5Sel == null) {
        break missingId;
      }

      id = R.id.week_6_sel;
      ImageView week6Sel = ViewBindings.findChildViewById(rootView, id);
      if (week6Sel == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return means all required views were found.
      id = R.id.week_7_sel;
      ImageView week7Sel = ViewBindings.findChildViewById(rootView, id);
      if (week7Sel == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout. Any other root type throws a
      // ClassCastException, even though every child lookup succeeded.
      return new ActivityDrinkAlarmBinding((LinearLayout) rootView, itemLongSitState, itemWeek1,
          itemWeek2, itemWeek3, itemWeek4, itemWeek5, itemWeek6, itemWeek7, notifyTime0,
          notifyTime0Switch, notifyTime1, notifyTime1Switch, notifyTime2, notifyTime2Switch,
          notifyTime3, notifyTime3Switch, notifyTime4, notifyTime4Switch, notifyTime5,
          notifyTime5Switch, notifyTime6, notifyTime6Switch, notifyTime7, notifyTime7Switch,
          openLayout, settingSwitch, time0, time1, time2, time3, time4, time5, time6, time7,
          binding_titleBar, week1Sel, week2Sel, week3Sel, week4Sel, week5Sel, week6Sel, week7Sel);
    }
    // Turns the numeric ID into its resource name of the form package:id/entry. In the time_3
    // example, the message ends with id/time_3.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so the @NonNull result of bind always holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
