/*
 * Maps activity_app_view's grid and list rows and their selection icons to typed fields, plus a
 * nested title bar binding. inflate builds the layout and hands its root to bind. bind finds the
 * children in alphabetical id order and builds the binding only when every one is present.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

/**
 * Binding for activity_app_view: grid or list home view on the watch, the chosen one selected.
 */
public final class ActivityAppViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gridSel;

  @NonNull
  public final LinearLayout itemGrid;

  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final ImageView listSel;

  /**
   * A nested binding whose own fields reach the title bar's children.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityAppViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView gridSel,
      @NonNull LinearLayout itemGrid, @NonNull LinearLayout itemList, @NonNull ImageView listSel,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.gridSel = gridSel;
    this.itemGrid = itemGrid;
    this.itemList = itemList;
    this.listSel = listSel;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returned as LinearLayout, a narrower type than the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static ActivityAppViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the layout file are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root, which bind
    // requires; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_app_view, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppViewBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.grid_sel;
      ImageView gridSel = ViewBindings.findChildViewById(rootView, id);
      if (gridSel == null) {
        break missingId;
      }

      id = R.id.item_grid;
      LinearLayout itemGrid = ViewBindings.findChildViewById(rootView, id);
      if (itemGrid == null) {
        break missingId;
      }

      id = R.id.item_list;
      LinearLayout itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.list_sel;
      ImageView listSel = ViewBindings.findChildViewById(rootView, id);
      if (listSel == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // TitleBarBinding.bind can throw for the title bar's own missing children before this
      // binding is built.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The root of activity_app_view must be a LinearLayout, or the cast throws a
      // ClassCastException.
      return new ActivityAppViewBinding((LinearLayout) rootView, gridSel, itemGrid, itemList,
          listSel, binding_titleBar);
    }
    // A name of the form package:id/entry, such as one ending in id/grid_sel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
