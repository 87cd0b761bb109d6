/*
 * Binds a camera layout under a FrameLayout root to typed fields: a CaptureLayout, flash and
 * switch images, a zoomable PhotoView, a TextureView and an androidx.camera CameraView preview.
 * inflate creates the tree from R.layout.flow_camera_view and hands it to bind, which finds the
 * six children in order and builds one instance. Binding yields every child non-null or throws
 * naming the first id not found.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.CameraView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.hbzhou.open.flowcamera.CaptureLayout;
import com.telrimex.watchmanager.R;

public final class FlowCameraViewBinding implements ViewBinding {
  /**
   * bind casts the given root to FrameLayout, so a root of another type throws ClassCastException
   * there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CaptureLayout captureLayout;

  @NonNull
  public final ImageView imageFlash;

  @NonNull
  public final PhotoView imagePhoto;

  @NonNull
  public final ImageView imageSwitch;

  @NonNull
  public final TextureView mVideo;

  /**
   * androidx.camera.view.CameraView, unlike the CameraView type of the same name in
   * CustomCameraViewBinding.
   */
  @NonNull
  public final CameraView videoPreview;

  /**
   * Private; reached only from bind after all six lookups succeeded.
   */
  private FlowCameraViewBinding(@NonNull FrameLayout rootView,
      @NonNull CaptureLayout captureLayout, @NonNull ImageView imageFlash,
      @NonNull PhotoView imagePhoto, @NonNull ImageView imageSwitch, @NonNull TextureView mVideo,
      @NonNull CameraView videoPreview) {
    this.rootView = rootView;
    this.captureLayout = captureLayout;
    this.imageFlash = imageFlash;
    this.imagePhoto = imagePhoto;
    this.imageSwitch = imageSwitch;
    this.mVideo = mVideo;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the root is added to it with addView.
    View root = inflater.inflate(R.layout.flow_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowCameraViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each step sets id before looking up, so a null result breaks out with id naming the view not
    // found.
    missingId: {
      id = R.id.capture_layout;
      CaptureLayout captureLayout = ViewBindings.findChildViewById(rootView, id);
      if (captureLayout == null) {
        break missingId;
      }

      id = R.id.image_flash;
      ImageView imageFlash = ViewBindings.findChildViewById(rootView, id);
      if (imageFlash == null) {
        break missingId;
      }

      id = R.id.image_photo;
      PhotoView imagePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imagePhoto == null) {
        break missingId;
      }

      id = R.id.image_switch;
      ImageView imageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitch == null) {
        break missingId;
      }

      id = R.id.mVideo;
      TextureView mVideo = ViewBindings.findChildViewById(rootView, id);
      if (mVideo == null) {
        break missingId;
      }

      id = R.id.video_preview;
      CameraView videoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoPreview == null) {
        break missingId;
      }

      return new FlowCameraViewBinding((FrameLayout) rootView, captureLayout, imageFlash, imagePhoto,
          imageSwitch, mVideo, videoPreview);
    }
    // For example, a tree lacking mVideo passes the first four lookups, leaves id at R.id.mVideo,
    // and the message ends with id/mVideo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
