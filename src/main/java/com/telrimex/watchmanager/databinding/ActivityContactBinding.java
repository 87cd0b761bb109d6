/*
 * Maps activity_contact's confirm button, contact RecyclerView, count text and empty-state text to
 * typed fields, plus a nested title bar binding. inflate builds the layout and hands its root to
 * bind. bind finds the children in alphabetical id order and builds the binding only when all are
 * present. Otherwise it reports the first missing id.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

/**
 * Binding for activity_contact: the contacts on the watch, with their count.
 */
public final class ActivityContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView noData;

  /**
   * A nested binding whose own fields reach the title bar's children.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityContactBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmBtn,
      @NonNull RecyclerView contactList, @NonNull TextView count, @NonNull TextView noData,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.contactList = contactList;
    this.count = count;
    this.noData = noData;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returned as LinearLayout, a narrower type than the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the layout file are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root, which bind
    // needs; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.confirm_btn;
      TextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.contact_list;
      RecyclerView contactList = ViewBindings.findChildViewById(rootView, id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.no_data;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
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

      // The root of activity_contact must be a LinearLayout, or the cast throws a
      // ClassCastException.
      return new ActivityContactBinding((LinearLayout) rootView, confirmBtn, contactList, count,
          noData, binding_titleBar);
    }
    // A name of the form package:id/entry, such as one ending in id/confirm_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
