/*
 * Binds the activity_heart_rate_help layout to one ImageView named content and a nested
 * TitleBarBinding for title_bar. inflate hands the detached or parent-attached root to bind. bind
 * checks content first, then title_bar, and either builds the binding or throws
 * NullPointerException with the name of the first missing id.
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

public final class ActivityHeartRateHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView content;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityHeartRateHelpBinding(@NonNull LinearLayout rootView, @NonNull ImageView content,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.content = content;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHeartRateHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHeartRateHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that LayoutInflater returns the layout root. Attachment, if
    // requested, happens below with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_heart_rate_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHeartRateHelpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.content;
      ImageView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // Reached only after both lookups succeed. The cast still requires the root to be a
      // LinearLayout.
      return new ActivityHeartRateHelpBinding((LinearLayout) rootView, content, binding_titleBar);
    }
    // Because content is checked first, a layout missing both views reports content, not
    // title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
