/*
 * Binds the activity_heartrate_detail layout: a date TextView, the heart_rate_list RecyclerView, a
 * no_data TextView and a nested TitleBarBinding for title_bar. inflate creates the root and passes
 * it to bind. bind checks the four ids in order, builds the binding when all are present, and
 * throws NullPointerException with the first missing name otherwise.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

/**
 * Its root is a RelativeLayout, so getRoot returns that type and bind casts to it.
 */
public final class ActivityHeartrateDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final RecyclerView heartRateList;

  @NonNull
  public final TextView noData;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityHeartrateDetailBinding(@NonNull RelativeLayout rootView, @NonNull TextView date,
      @NonNull RecyclerView heartRateList, @NonNull TextView noData,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.date = date;
    this.heartRateList = heartRateList;
    this.noData = noData;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHeartrateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHeartrateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root; the parent only supplies
    // layout params. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_heartrate_detail, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHeartrateDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The first missing id wins. With date and no_data both missing, the exception names date.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.heart_rate_list;
      RecyclerView heartRateList = ViewBindings.findChildViewById(rootView, id);
      if (heartRateList == null) {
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
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // date and noData are both TextView, so their positions must follow the constructor's order
      // or the two fields swap.
      return new ActivityHeartrateDetailBinding((RelativeLayout) rootView, date, heartRateList,
          noData, binding_titleBar);
    }
    // id is the one whose lookup failed, so the message names exactly that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
