/*
 * Binds the four views of the title_bar header to fields. inflate builds a standalone header,
 * while bind wraps an existing one. bind looks up back, right_btn, right_icon and title below the
 * root and throws a NullPointerException that names the first absent id.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

/**
 * Holds the views of title_bar, the shared header that screens pull in with
 * <include android:id="@+id/title_bar">: back, title, right_btn and right_icon.
 */
public final class TitleBarBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout, and getRoot returns it with that type, narrower than the View of
   * the ViewBinding interface.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView rightBtn;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView title;

  private TitleBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull TextView rightBtn, @NonNull ImageView rightIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.rightBtn = rightBtn;
    this.rightIcon = rightIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because inflate with true would return the parent rather than the header
    // root that bind needs; a true attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its id name.
    int id;
    missingId: {
      // Ids are tried alphabetically, so with right_icon and title both missing the message names
      // right_icon.
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.right_btn;
      TextView rightBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast follows all four lookups, so a header whose root is not a RelativeLayout
      // fails here with a ClassCastException.
      return new TitleBarBinding((RelativeLayout) rootView, back, rightBtn, rightIcon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
