/*
 * Binds the activity_select_contact layout to typed fields for three TextViews, an EditText, a
 * RecyclerView, a LinearLayout, the app's ContactSideBar and the included title bar. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up eight ids in a fixed
 * order, wraps title_bar in a nested TitleBarBinding, and calls the private constructor. The first
 * id that cannot be found stops the lookups and is named in a NullPointerException, so a returned
 * binding has no null views.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.widget.ContactSideBar;

public final class ActivitySelectContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final TextView dialog;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView noData;

  @NonNull
  public final LinearLayout searchBar;

  /**
   * Custom view class from the app's widget package; the view at the sideBar id must be of this
   * class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ContactSideBar sideBar;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivitySelectContactBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView confirmBtn, @NonNull RecyclerView contactList, @NonNull TextView dialog,
      @NonNull EditText input, @NonNull TextView noData, @NonNull LinearLayout searchBar,
      @NonNull ContactSideBar sideBar, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.contactList = contactList;
    this.dialog = dialog;
    this.input = input;
    this.noData = noData;
    this.searchBar = searchBar;
    this.sideBar = sideBar;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root remains the layout's own top view because attachToRoot is false; parent only lends
    // layout params, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectContactBinding bind(@NonNull View rootView) {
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

      id = R.id.dialog;
      TextView dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.no_data;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // This id is looked up under the name sideBar exactly as written, unlike the snake_case ids
      // around it.
      id = R.id.sideBar;
      ContactSideBar sideBar = ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Built before the constructor call; the raw title bar View is not kept.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // Root must be a RelativeLayout for this cast.
      return new ActivitySelectContactBinding((RelativeLayout) rootView, confirmBtn, contactList,
          dialog, input, noData, searchBar, sideBar, binding_titleBar);
    }
    // Example: if input and no_data are both missing, the check for input comes first, so id holds
    // R.id.input and no_data is never reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
