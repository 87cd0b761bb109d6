/*
 * Holds typed references to the views of the widget_dialog_set_alarm layout. The root is a
 * LinearLayout containing cancel, confirm, sign and title text views, two WheelView pickers bound
 * as hour and min, and seven numbered pairs of a LinearLayout item and an ImageView. Callers
 * either inflate the layout through one of the inflate overloads, which both end in bind, or call
 * bind directly on a view tree they already have. bind resolves every child ID before building the
 * instance, so any constructed binding has all twenty view fields set. If a lookup fails, no
 * instance is made and a NullPointerException naming the missing ID is thrown instead.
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

import com.contrarywind.view.WheelView;
import com.telrimex.watchmanager.R;

public final class WidgetDialogSetAlarmBinding implements ViewBinding {
  /**
   * Root of the layout, as passed to bind. bind casts it to LinearLayout, so a layout whose root
   * is another view type fails there with ClassCastException rather than with the missing-ID
   * error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final WheelView hour;

  /**
   * itemWeek1 to itemWeek7 come from item_week_1 to item_week_7, and week1Sel to week7Sel come
   * from week_1_sel to week_7_sel. The binding only holds these references and keeps no selection
   * state of its own.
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

  @NonNull
  public final WheelView min;

  @NonNull
  public final TextView sign;

  @NonNull
  public final TextView title;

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
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private WidgetDialogSetAlarmBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView confirm, @NonNull WheelView hour, @NonNull LinearLayout itemWeek1,
      @NonNull LinearLayout itemWeek2, @NonNull LinearLayout itemWeek3,
      @NonNull LinearLayout itemWeek4, @NonNull LinearLayout itemWeek5,
      @NonNull LinearLayout itemWeek6, @NonNull LinearLayout itemWeek7, @NonNull WheelView min,
      @NonNull TextView sign, @NonNull TextView title, @NonNull ImageView week1Sel,
      @NonNull ImageView week2Sel, @NonNull ImageView week3Sel, @NonNull ImageView week4Sel,
      @NonNull ImageView week5Sel, @NonNull ImageView week6Sel, @NonNull ImageView week7Sel) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.hour = hour;
    this.itemWeek1 = itemWeek1;
    this.itemWeek2 = itemWeek2;
    this.itemWeek3 = itemWeek3;
    this.itemWeek4 = itemWeek4;
    this.itemWeek5 = itemWeek5;
    this.itemWeek6 = itemWeek6;
    this.itemWeek7 = itemWeek7;
    this.min = min;
    this.sign = sign;
    this.title = title;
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
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no LayoutParams from its XML size attributes, and nothing
   * is attached.
   */
  @NonNull
  public static WidgetDialogSetAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogSetAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the inflater uses parent only to build the root's
    // LayoutParams and returns the layout root, which bind needs. Attaching is done by hand below,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_dialog_set_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogSetAlarmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so after a break id names the view that
    // failed. Lookups stop at the first miss: if both hour and min are absent, only hour is
    // reported.
    missingId: {
      id = R.id.cancel;
      // Searches the descendants of rootView and yields null when no view has the ID. The result
      // is assigned to the declared type unchecked, so a view with the right ID but another class
      // fails with ClassCastException.
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.hour;
      WheelView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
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

      id = R.id.min;
      WheelView min = ViewBindings.findChildViewById(rootView, id);
      if (min == null) {
        break missingId;
      }

      id = R.id.sign;
      TextView sign = ViewBindings.findChildViewById(rootView, id);
      if (sign == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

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

      id = R.id.week_7_sel;
      ImageView week7Sel = ViewBindings.findChildViewById(rootView, id);
      if (week7Sel == null) {
        break missingId;
      }

      return new WidgetDialogSetAlarmBinding((LinearLayout) rootView, cancel, confirm, hour,
          itemWeek1, itemWeek2, itemWeek3, itemWeek4, itemWeek5, itemWeek6, itemWeek7, min, sign,
          title, week1Sel, week2Sel, week3Sel, week4Sel, week5Sel, week6Sel, week7Sel);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name; for example, a missing min gives a message ending in id/min.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
