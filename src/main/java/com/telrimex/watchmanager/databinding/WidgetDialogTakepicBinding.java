/*
 * Binds the widget_dialog_takepic layout, a LinearLayout root holding four text views: album,
 * cancel, takePhoto and title. inflate builds the view tree and hands its root to bind. bind finds
 * the four children by ID in that order and constructs the binding only when all of them are
 * present; otherwise it throws a NullPointerException naming the first ID not found.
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

public final class WidgetDialogTakepicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView album;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView takePhoto;

  @NonNull
  public final TextView title;

  private WidgetDialogTakepicBinding(@NonNull LinearLayout rootView, @NonNull TextView album,
      @NonNull TextView cancel, @NonNull TextView takePhoto, @NonNull TextView title) {
    this.rootView = rootView;
    this.album = album;
    this.cancel = cancel;
    this.takePhoto = takePhoto;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogTakepicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogTakepicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so the inflater returns the layout root itself. Attaching to parent
    // is done afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.widget_dialog_takepic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogTakepicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // A missing album stops the search at once, so the message names album even if other views
      // are also absent.
      id = R.id.album;
      TextView album = ViewBindings.findChildViewById(rootView, id);
      if (album == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.take_photo;
      TextView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new WidgetDialogTakepicBinding((LinearLayout) rootView, album, cancel, takePhoto,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
