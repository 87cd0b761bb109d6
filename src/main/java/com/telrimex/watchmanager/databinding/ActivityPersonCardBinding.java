/*
 * Binds the activity_person_card layout: six LinearLayout views and a title bar become public
 * final fields. bind looks the children up in the alphabetical order of their IDs, so title_bar is
 * checked between qq and twwiter, and its TitleBarBinding is built before the last three views are
 * looked up. Only when all seven are found does it call the private constructor; otherwise it
 * throws naming the first missing ID.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

/**
 * A view binding class for the layout pointed to by the {@code R.layout.activity_person_card} file.
 */
public final class ActivityPersonCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout facebook;

  @NonNull
  public final LinearLayout instagram;

  @NonNull
  public final LinearLayout qq;

  /**
   * Sits in alphabetical position among the LinearLayout fields; the constructor and bind take it
   * in this same slot.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final LinearLayout twwiter;

  @NonNull
  public final LinearLayout whatsapp;

  @NonNull
  public final LinearLayout wx;

  /**
   * Private, so bind is the only caller; parameters follow field order, so the title bar comes
   * fourth, between qq and twwiter.
   */
  private ActivityPersonCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout facebook, @NonNull LinearLayout instagram, @NonNull LinearLayout qq,
      @NonNull TitleBarBinding titleBar, @NonNull LinearLayout twwiter,
      @NonNull LinearLayout whatsapp, @NonNull LinearLayout wx) {
    this.rootView = rootView;
    this.facebook = facebook;
    this.instagram = instagram;
    this.qq = qq;
    this.titleBar = titleBar;
    this.twwiter = twwiter;
    this.whatsapp = whatsapp;
    this.wx = wx;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root; parent only supplies layout
    // params and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_person_card, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonCardBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the failing ID,
    // skipping the return.
    missingId: {
      // id is set before each lookup for the error path; if facebook and wx are both absent, id
      // equals R.id.facebook at the break, so only facebook is named.
      id = R.id.facebook;
      LinearLayout facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.instagram;
      LinearLayout instagram = ViewBindings.findChildViewById(rootView, id);
      if (instagram == null) {
        break missingId;
      }

      id = R.id.qq;
      LinearLayout qq = ViewBindings.findChildViewById(rootView, id);
      if (qq == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Built here, before twwiter, whatsapp and wx are looked up, so anything
      // TitleBarBinding.bind throws surfaces ahead of a missing view among those three.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.twwiter;
      LinearLayout twwiter = ViewBindings.findChildViewById(rootView, id);
      if (twwiter == null) {
        break missingId;
      }

      id = R.id.whatsapp;
      LinearLayout whatsapp = ViewBindings.findChildViewById(rootView, id);
      if (whatsapp == null) {
        break missingId;
      }

      id = R.id.wx;
      LinearLayout wx = ViewBindings.findChildViewById(rootView, id);
      if (wx == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded; a root of another type fails the
      // LinearLayout cast here.
      return new ActivityPersonCardBinding((LinearLayout) rootView, facebook, instagram, qq,
          binding_titleBar, twwiter, whatsapp, wx);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Names only the first missing view, for example "com.telrimex.watchmanager:id/qq".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
