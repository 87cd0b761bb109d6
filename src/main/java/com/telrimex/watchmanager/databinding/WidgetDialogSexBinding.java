/*
 * Binds the widget_dialog_sex layout. Its LinearLayout root holds cancel and title text views and
 * three LinearLayout rows, itemMale, itemFemale and itemOther, each with a matching ImageView
 * named male, female or other. Callers get an instance from inflate, which inflates the layout and
 * passes its root to bind, or from bind on an existing tree. bind resolves all eight children
 * before the private constructor runs, so any instance has every field set.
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

public final class WidgetDialogSexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView female;

  /**
   * Rows and their matching images are separate fields that are looked up independently, so each
   * ID must exist in the layout on its own.
   */
  @NonNull
  public final LinearLayout itemFemale;

  @NonNull
  public final LinearLayout itemMale;

  @NonNull
  public final LinearLayout itemOther;

  @NonNull
  public final ImageView male;

  @NonNull
  public final ImageView other;

  @NonNull
  public final TextView title;

  private WidgetDialogSexBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull ImageView female, @NonNull LinearLayout itemFemale, @NonNull LinearLayout itemMale,
      @NonNull LinearLayout itemOther, @NonNull ImageView male, @NonNull ImageView other,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.female = female;
    this.itemFemale = itemFemale;
    this.itemMale = itemMale;
    this.itemOther = itemOther;
    this.male = male;
    this.other = other;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogSexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogSexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build the root's LayoutParams. Attaching happens
    // through addView below so that bind receives the layout root; a null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.widget_dialog_sex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogSexBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order written, and the first null result breaks out with id still set to
    // that view's ID. For example, a layout lacking item_other passes item_male and reports
    // item_other.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.female;
      ImageView female = ViewBindings.findChildViewById(rootView, id);
      if (female == null) {
        break missingId;
      }

      id = R.id.item_female;
      LinearLayout itemFemale = ViewBindings.findChildViewById(rootView, id);
      if (itemFemale == null) {
        break missingId;
      }

      id = R.id.item_male;
      LinearLayout itemMale = ViewBindings.findChildViewById(rootView, id);
      if (itemMale == null) {
        break missingId;
      }

      id = R.id.item_other;
      LinearLayout itemOther = ViewBindings.findChildViewById(rootView, id);
      if (itemOther == null) {
        break missingId;
      }

      id = R.id.male;
      ImageView male = ViewBindings.findChildViewById(rootView, id);
      if (male == null) {
        break missingId;
      }

      id = R.id.other;
      ImageView other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new WidgetDialogSexBinding((LinearLayout) rootView, cancel, female, itemFemale,
          itemMale, itemOther, male, other, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
