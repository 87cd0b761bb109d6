/*
 * Maps activity_capture's single CustomCameraView to a field. inflate builds the layout and hands
 * its root to bind, which returns a binding only if that child exists. Otherwise it throws a
 * NullPointerException naming the id.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hbzhou.open.flowcamera.CustomCameraView;

import com.telrimex.watchmanager.R;

/**
 * Holds the views of activity_capture: the full screen CustomCameraView.
 */
public final class ActivityCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomCameraView customCamera;

  private ActivityCaptureBinding(@NonNull FrameLayout rootView,
      @NonNull CustomCameraView customCamera) {
    this.rootView = rootView;
    this.customCamera = customCamera;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the layout file are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that bind receives the layout root; attaching is done afterwards by
    // hand.
    View root = inflater.inflate(R.layout.activity_capture, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaptureBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its id name.
    int id;
    missingId: {
      id = R.id.customCamera;
      CustomCameraView customCamera = ViewBindings.findChildViewById(rootView, id);
      if (customCamera == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other type throws a
      // ClassCastException.
      return new ActivityCaptureBinding((FrameLayout) rootView, customCamera);
    }
    // A name of the form package:id/entry, here ending in id/customCamera.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
