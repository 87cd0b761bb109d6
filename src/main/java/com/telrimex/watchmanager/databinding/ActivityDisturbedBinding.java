/*
 * Maps activity_disturbed's switch, tip text and start and end rows to typed fields, plus a nested
 * title bar binding. inflate builds the layout and hands its root to bind. bind finds the children
 * in alphabetical id order and builds the binding only when every one is present. Otherwise it
 * throws naming the first missing id.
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
 * Binding for activity_disturbed: the do-not-disturb switch and its start and end rows.
 */
public final class ActivityDisturbedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemEnd;

  @NonNull
  public final LinearLayout itemStart;

  @NonNull
  public final ShSwitchView switchBtn;

  @NonNull
  public final TextView tip;

  /**
   * A nested binding whose own fields reach the title bar's children.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityDisturbedBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemEnd,
      @NonNull LinearLayout itemStart, @NonNull ShSwitchView switchBtn, @NonNull TextView tip,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.itemEnd = itemEnd;
    this.itemStart = itemStart;
    this.switchBtn = switchBtn;
    this.tip = tip;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returned as LinearLayout, a narrower type than the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static ActivityDisturbedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the layout file are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisturbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root, which bind
    // needs; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_disturbed, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisturbedBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.item_end;
      LinearLayout itemEnd = ViewBindings.findChildViewById(rootView, id);
      if (itemEnd == null) {
        break missingId;
      }

      id = R.id.item_start;
      LinearLayout itemStart = ViewBindings.findChildViewById(rootView, id);
      if (itemStart == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      ShSwitchView switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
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

      // The root of activity_disturbed must be a LinearLayout, or the cast throws a
      // ClassCastException.
      return new ActivityDisturbedBinding((LinearLayout) rootView, itemEnd, itemStart, switchBtn,
          tip, binding_titleBar);
    }
    // A name of the form package:id/entry, such as one ending in id/item_end.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
