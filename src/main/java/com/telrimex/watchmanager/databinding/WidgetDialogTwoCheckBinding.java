/*
 * Binds the widget_dialog_two_check layout. Its LinearLayout root holds cancel and title text
 * views and two numbered options, each made of a LinearLayout item, a TextView title and an
 * ImageView icon. Callers obtain an instance from inflate, which inflates the layout and passes
 * its root to bind, or from bind on an existing tree. bind finds all eight children before the
 * constructor runs, so every field of an instance is set.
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

public final class WidgetDialogTwoCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView icon0;

  @NonNull
  public final ImageView icon1;

  /**
   * Each of the six option views has its own ID (item_0, item_0_title, icon_0 and the same with
   * 1). Each one is looked up on its own, so the layout must contain all six.
   */
  @NonNull
  public final LinearLayout item0;

  @NonNull
  public final TextView item0Title;

  @NonNull
  public final LinearLayout item1;

  @NonNull
  public final TextView item1Title;

  @NonNull
  public final TextView title;

  private WidgetDialogTwoCheckBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull ImageView icon0, @NonNull ImageView icon1, @NonNull LinearLayout item0,
      @NonNull TextView item0Title, @NonNull LinearLayout item1, @NonNull TextView item1Title,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.icon0 = icon0;
    this.icon1 = icon1;
    this.item0 = item0;
    this.item0Title = item0Title;
    this.item1 = item1;
    this.item1Title = item1Title;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogTwoCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the root's XML size attributes produce no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogTwoCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so bind receives the layout root. Attaching is done below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_dialog_two_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogTwoCheckBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order cancel, icon_0, icon_1, item_0, item_0_title, item_1, item_1_title,
    // title. A break leaves id on the first miss; for example, a layout lacking both icon_1 and
    // item_0 reports icon_1.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.icon_0;
      ImageView icon0 = ViewBindings.findChildViewById(rootView, id);
      if (icon0 == null) {
        break missingId;
      }

      id = R.id.icon_1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.item_0;
      LinearLayout item0 = ViewBindings.findChildViewById(rootView, id);
      if (item0 == null) {
        break missingId;
      }

      id = R.id.item_0_title;
      TextView item0Title = ViewBindings.findChildViewById(rootView, id);
      if (item0Title == null) {
        break missingId;
      }

      id = R.id.item_1;
      LinearLayout item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item_1_title;
      TextView item1Title = ViewBindings.findChildViewById(rootView, id);
      if (item1Title == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast means the layout root must be a LinearLayout; getRoot returns that same view.
      return new WidgetDialogTwoCheckBinding((LinearLayout) rootView, cancel, icon0, icon1, item0,
          item0Title, item1, item1Title, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
