/*
 * Binds the activity_function_btn layout to two typed fields: the app_list RecyclerView and a
 * nested TitleBarBinding for the title_bar view. Like the other bindings, inflate passes the
 * inflated root to bind, which checks both ids in order. bind throws on the first missing id and
 * otherwise builds the instance through the private constructor.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityFunctionBtnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView appList;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityFunctionBtnBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView appList, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.appList = appList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFunctionBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFunctionBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root, not the parent.
    // Adding it afterwards gives the same attachment while bind still receives the right view.
    View root = inflater.inflate(R.layout.activity_function_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFunctionBtnBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // app_list is checked before title_bar, so if both are absent, only app_list appears in the
      // exception.
      id = R.id.app_list;
      RecyclerView appList = ViewBindings.findChildViewById(rootView, id);
      if (appList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityFunctionBtnBinding((LinearLayout) rootView, appList, binding_titleBar);
    }
    // The resource name comes from the id of the failed lookup, so it stays correct whichever of
    // the two checks broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
