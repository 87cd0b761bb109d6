/*
 * Gives typed access to the map layout's views under a RelativeLayout root: a back ImageView, a
 * div View, startPoint and endPoint EditTexts, a goBtn TextView and a poiList RecyclerView.
 * inflate builds the tree from R.layout.activity_map and hands the root to bind. bind resolves
 * each id in turn and either returns a binding with all six fields set or throws
 * NullPointerException naming the first absent id.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Typed as plain View, so any view type with this id is accepted and only its presence is
   * checked.
   */
  @NonNull
  public final View div;

  @NonNull
  public final EditText endPoint;

  @NonNull
  public final TextView goBtn;

  @NonNull
  public final RecyclerView poiList;

  @NonNull
  public final EditText startPoint;

  private ActivityMapBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull View div, @NonNull EditText endPoint, @NonNull TextView goBtn,
      @NonNull RecyclerView poiList, @NonNull EditText startPoint) {
    this.rootView = rootView;
    this.back = back;
    this.div = div;
    this.endPoint = endPoint;
    this.goBtn = goBtn;
    this.poiList = poiList;
    this.startPoint = startPoint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done separately below, and it needs
    // a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break here carries the failing id to the error path
    // below.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.end_point;
      EditText endPoint = ViewBindings.findChildViewById(rootView, id);
      if (endPoint == null) {
        break missingId;
      }

      id = R.id.go_btn;
      TextView goBtn = ViewBindings.findChildViewById(rootView, id);
      if (goBtn == null) {
        break missingId;
      }

      id = R.id.poi_list;
      RecyclerView poiList = ViewBindings.findChildViewById(rootView, id);
      if (poiList == null) {
        break missingId;
      }

      id = R.id.start_point;
      EditText startPoint = ViewBindings.findChildViewById(rootView, id);
      if (startPoint == null) {
        break missingId;
      }

      // All six lookups succeeded. The cast requires the root to be a RelativeLayout, or
      // ClassCastException follows.
      return new ActivityMapBinding((RelativeLayout) rootView, back, div, endPoint, goBtn, poiList,
          startPoint);
    }
    // For example, a layout without end_point stops at that step and reports
    // com.telrimex.watchmanager:id/end_point, even if go_btn or later ids are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
