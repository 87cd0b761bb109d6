/*
 * Binds the views of the fragment_store layout, whose root is a RelativeLayout, to four typed
 * fields. inflate builds the layout and passes its root to bind; bind looks each id up in turn and
 * returns an instance only when all four are present, otherwise it throws naming the first missing
 * id.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class FragmentStoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout noBindLayout;

  @NonNull
  public final TextView noBindText;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView storeList;

  private FragmentStoreBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout noBindLayout, @NonNull TextView noBindText,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView storeList) {
    this.rootView = rootView;
    this.noBindLayout = noBindLayout;
    this.noBindText = noBindText;
    this.refreshLayout = refreshLayout;
    this.storeList = storeList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root keeps no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attachment is done by hand below, and requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      // The first id not found ends the search; later ids are not checked.
      id = R.id.no_bind_layout;
      LinearLayout noBindLayout = ViewBindings.findChildViewById(rootView, id);
      if (noBindLayout == null) {
        break missingId;
      }

      id = R.id.no_bind_text;
      TextView noBindText = ViewBindings.findChildViewById(rootView, id);
      if (noBindText == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.store_list;
      RecyclerView storeList = ViewBindings.findChildViewById(rootView, id);
      if (storeList == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentStoreBinding((RelativeLayout) rootView, noBindLayout, noBindText,
          refreshLayout, storeList);
    }
    // getResourceName turns the id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
