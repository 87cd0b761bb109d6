/*
 * Collects the add button text, book RecyclerView, no-data image, state text and nested title bar
 * of the activity_ebook layout into typed fields. Both inflate methods end in bind. bind checks
 * each view in a fixed order and builds the object only when all five are found; otherwise it
 * throws a NullPointerException naming the first missing ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityEbookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addBtn;

  @NonNull
  public final RecyclerView bookList;

  @NonNull
  public final ImageView noData;

  @NonNull
  public final TextView state;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityEbookBinding(@NonNull LinearLayout rootView, @NonNull TextView addBtn,
      @NonNull RecyclerView bookList, @NonNull ImageView noData, @NonNull TextView state,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.bookList = bookList;
    this.noData = noData;
    this.state = state;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEbookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is always false, so the inflated root is returned, not the parent.
    // Attaching happens below, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEbookBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, and a break jumps straight to the throw. For example, if
    // book_list is absent, id is left as R.id.book_list and the message ends with id/book_list.
    missingId: {
      id = R.id.add_btn;
      TextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.book_list;
      RecyclerView bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.no_data;
      ImageView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The cast requires a LinearLayout root, or it throws a ClassCastException after every
      // lookup has passed.
      return new ActivityEbookBinding((LinearLayout) rootView, addBtn, bookList, noData, state,
          binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
