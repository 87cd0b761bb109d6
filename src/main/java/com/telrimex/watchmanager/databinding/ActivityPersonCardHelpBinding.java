/*
 * Binds the activity_person_card_help layout, whose bound children are one ImageView and a title
 * bar. inflate hands the inflated root to bind, which finds help_img and then title_bar, wraps the
 * latter in a TitleBarBinding and builds the object, or throws naming the first one absent.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

/**
 * A view binding class for the layout pointed to by the {@code R.layout.activity_person_card_help} file.
 */
public final class ActivityPersonCardHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView helpImg;

  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Private, so instances come only from bind, after both children were found.
   */
  private ActivityPersonCardHelpBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView helpImg, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.helpImg = helpImg;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonCardHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonCardHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root; parent only supplies layout
    // params and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_person_card_help, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonCardHelpBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is set before each lookup so the throw below can name it; if both views are absent,
      // only help_img is reported.
      id = R.id.help_img;
      ImageView helpImg = ViewBindings.findChildViewById(rootView, id);
      if (helpImg == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Built before the constructor runs, so a failure inside TitleBarBinding.bind propagates out
      // of this call.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ActivityPersonCardHelpBinding((LinearLayout) rootView, helpImg, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the full resource name, such as
    // "com.telrimex.watchmanager:id/help_img".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
