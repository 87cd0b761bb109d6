/*
 * Binds a custom camera layout to typed fields under a RelativeLayout root: a CaptureLayout,
 * close, flash and switch images, a zoomable PhotoView, a TextureView and a CameraView preview.
 * inflate builds the tree from R.layout.custom_camera_view and hands it to bind, which checks
 * seven children in a fixed order. An instance exists only when all seven are found; otherwise
 * bind throws naming the first absent id.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.hbzhou.open.flowcamera.CaptureLayout;
import com.otaliastudios.cameraview.CameraView;
import com.telrimex.watchmanager.R;

public final class CustomCameraViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CaptureLayout captureLayout;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ImageView imageFlash;

  /**
   * PhotoView here, not a plain ImageView, so the field's type differs from the image_photo field
   * in the other camera bindings.
   */
  @NonNull
  public final PhotoView imagePhoto;

  @NonNull
  public final ImageView imageSwitch;

  @NonNull
  public final TextureView mVideo;

  /**
   * Typed as the cameraview library's CameraView, not the androidx.camera one used in
   * FlowCameraViewBinding, though both use the video_preview id.
   */
  @NonNull
  public final CameraView videoPreview;

  /**
   * Private; only bind creates instances, and only after every lookup returned non-null.
   */
  private CustomCameraViewBinding(@NonNull RelativeLayout rootView,
      @NonNull CaptureLayout captureLayout, @NonNull ImageView imageClose,
      @NonNull ImageView imageFlash, @NonNull PhotoView imagePhoto, @NonNull ImageView imageSwitch,
      @NonNull TextureView mVideo, @NonNull CameraView videoPreview) {
    this.rootView = rootView;
    this.captureLayout = captureLayout;
    this.imageClose = imageClose;
    this.imageFlash = imageFlash;
    this.imagePhoto = imagePhoto;
    this.imageSwitch = imageSwitch;
    this.mVideo = mVideo;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true it must be non-null, because
    // the root is added to it by hand.
    View root = inflater.inflate(R.layout.custom_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomCameraViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // id is assigned before each lookup, so a break from this labeled block leaves it on the
    // absent view's id.
    missingId: {
      id = R.id.capture_layout;
      CaptureLayout captureLayout = ViewBindings.findChildViewById(rootView, id);
      if (captureLayout == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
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

      // The id name mVideo is used as it stands, so the field keeps the same name.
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

      return new CustomCameraViewBinding((RelativeLayout) rootView, captureLayout, imageClose,
          imageFlash, imagePhoto, imageSwitch, mVideo, videoPreview);
    }
    // For example, if only image_close is absent, the break comes right after capture_layout, and
    // the message ends with id/image_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
