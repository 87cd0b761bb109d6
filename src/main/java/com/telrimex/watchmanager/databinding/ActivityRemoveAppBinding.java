/*
 * Binds the activity_remove_app layout to typed fields for two TextViews and the included title
 * bar, the last wrapped in a nested TitleBarBinding. Both inflate overloads end in bind, which
 * looks up install_btn, name and title_bar in that order. bind throws on the first one absent, so
 * callers never get a binding with a missing view.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityRemoveAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView installBtn;

  @NonNull
  public final TextView name;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityRemoveAppBinding(@NonNull LinearLayout rootView, @NonNull TextView installBtn,
      @NonNull TextView name, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.installBtn = installBtn;
    this.name = name;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoveAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoveAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout's own top view; a non-null parent
    // is required when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_remove_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoveAppBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.install_btn;
      TextView installBtn = ViewBindings.findChildViewById(rootView, id);
      if (installBtn == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The stored field is this nested binding, not the raw title bar View found above.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The cast requires the layout's root element to be a LinearLayout, or it throws
      // ClassCastException.
      return new ActivityRemoveAppBinding((LinearLayout) rootView, installBtn, name,
          binding_titleBar);
    }
    // For example, with name missing, id is R.id.name here and the message ends with that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
