/*
 * Binds the watch-face detail screen's layout to typed fields. inflate builds the tree from
 * R.layout.activity_watch_face_detail and passes it to bind, which finds eight required children,
 * wraps the title bar in its own binding and stores them all in one instance. Callers either
 * inflate here or call bind on a tree they already hold, and in both cases a lost child ends in an
 * exception, never a half-filled object.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityWatchFaceDetailBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts the given view to LinearLayout, so a root of another type fails
   * there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView deleteBtn;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final ImageView face;

  @NonNull
  public final FrameLayout faceLayout;

  @NonNull
  public final TextView tip;

  /**
   * Holds a nested binding built from the included title bar view, so callers reach its children
   * through titleBar rather than by id.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Private, so instances only come from bind after every child lookup returned non-null.
   */
  private ActivityWatchFaceDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView cover,
      @NonNull TextView deleteBtn, @NonNull TextView desc, @NonNull TextView downloadCount,
      @NonNull ImageView face, @NonNull FrameLayout faceLayout, @NonNull TextView tip,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.cover = cover;
    this.deleteBtn = deleteBtn;
    this.desc = desc;
    this.downloadCount = downloadCount;
    this.face = face;
    this.faceLayout = faceLayout;
    this.tip = tip;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWatchFaceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWatchFaceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root; attaching is
    // done by hand below. If attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_watch_face_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWatchFaceDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each step writes its id before the lookup, so when a null result breaks out of this labeled
    // block, id still holds the id of the view not found. Falling through to the return means all
    // eight lookups succeeded.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      TextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.face;
      ImageView face = ViewBindings.findChildViewById(rootView, id);
      if (face == null) {
        break missingId;
      }

      id = R.id.face_layout;
      FrameLayout faceLayout = ViewBindings.findChildViewById(rootView, id);
      if (faceLayout == null) {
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
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      return new ActivityWatchFaceDetailBinding((LinearLayout) rootView, cover, deleteBtn, desc,
          downloadCount, face, faceLayout, tip, binding_titleBar);
    }
    // getResourceName gives the id's package:type/entry form. For example, a tree lacking
    // delete_btn leaves id at R.id.delete_btn and the message ends with id/delete_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
