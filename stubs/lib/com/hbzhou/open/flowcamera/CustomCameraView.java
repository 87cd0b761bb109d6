// Stand-in for flowcamera's CustomCameraView: an otaliastudios CameraView preview with a
// CaptureLayout (capture button, close button) and a switch-camera button. Capturing saves a JPEG
// and reports it to the FlowCameraListener (also into the gallery when auto-save is on); without an
// open camera the capture reports onError. Only photo capture is offered (the app's capture mode
// 0x101); the record time only sets the CameraView's video limit.
package com.hbzhou.open.flowcamera;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.hbzhou.open.flowcamera.listener.ClickListener;
import com.hbzhou.open.flowcamera.listener.FlowCameraListener;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.WhiteBalance;

import java.io.File;

/**
 * The picture is saved and captureSuccess is reported at once, while flowcamera's view first shows
 * the shot with confirm and cancel buttons. No video is ever recorded, so recordSuccess is never
 * called.
 */
public class CustomCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    /** onError code when no camera is open to take the picture. */
    public static final int ERROR_CAMERA_NOT_OPEN = -1;

    private final CameraView cameraView;
    private final CaptureLayout captureLayout;
    private FlowCameraListener flowCameraListener;
    private Activity activity;
    private boolean autoSave;
    private int captureMode = BUTTON_STATE_ONLY_CAPTURE;

    public CustomCameraView(Context context) {
        this(context, null);
    }

    public CustomCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.telrimex.watchmanager.R.styleable.CustomCameraView);
        int iconLeft = a.getResourceId(com.telrimex.watchmanager.R.styleable.CustomCameraView_iconLeft, 0);
        int iconSrc = a.getResourceId(com.telrimex.watchmanager.R.styleable.CustomCameraView_iconSrc,
                android.R.drawable.ic_menu_rotate);
        int durationMax = a.getInteger(com.telrimex.watchmanager.R.styleable.CustomCameraView_duration_max, 10 * 1000);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;

        cameraView = new CameraView(context);
        cameraView.setVideoMaxDuration(durationMax);
        addView(cameraView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView switchButton = new ImageView(context);
        switchButton.setImageResource(iconSrc);
        LayoutParams switchLp = new LayoutParams((int) (48 * density), (int) (48 * density), Gravity.TOP | Gravity.END);
        switchLp.setMargins(0, (int) (32 * density), (int) (16 * density), 0);
        switchButton.setOnClickListener(v -> cameraView.toggleFacing());
        addView(switchButton, switchLp);

        captureLayout = new CaptureLayout(context);
        captureLayout.setIconLeft(iconLeft);
        captureLayout.setCaptureListener(v -> capture());
        LayoutParams captureLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * density), Gravity.BOTTOM);
        captureLp.bottomMargin = (int) (24 * density);
        addView(captureLayout, captureLp);

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                result.toFile(newPictureFile(), file -> {
                    if (flowCameraListener == null) return;
                    if (file == null) {
                        flowCameraListener.onError(CameraException.REASON_PICTURE_FAILED, "Picture could not be saved", null);
                        return;
                    }
                    if (autoSave) saveToGallery(file);
                    flowCameraListener.captureSuccess(file);
                });
            }

            @Override
            public void onCameraError(CameraException exception) {
                if (flowCameraListener != null) {
                    String message = exception.getMessage() != null ? exception.getMessage()
                            : "Camera error " + exception.getReason();
                    flowCameraListener.onError(exception.getReason(), message, exception);
                }
            }
        });
    }

    private void capture() {
        // In recorder mode the capture button does nothing here, whereas flowcamera records a
        // video in that mode.
        if (flowCameraListener == null || captureMode == BUTTON_STATE_ONLY_RECORDER) return;
        if (!cameraView.isOpened()) {
            flowCameraListener.onError(ERROR_CAMERA_NOT_OPEN, "Camera is not available", null);
            return;
        }
        cameraView.takePicture();
    }

    private Context hostContext() {
        return activity != null ? activity : getContext();
    }

    private File newPictureFile() {
        File dir = hostContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = hostContext().getCacheDir();
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private void saveToGallery(File file) {
        try {
            MediaStore.Images.Media.insertImage(hostContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (Exception ignored) {
            // The photo stays in the app's own folder.
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The camera opens and closes with the owner's lifecycle. */
    public void setBindToLifecycle(LifecycleOwner owner) {
        cameraView.setLifecycleOwner(owner);
    }

    public void setHdrEnable(Hdr hdr) {
        cameraView.setHdr(hdr);
    }

    public void setWhiteBalance(WhiteBalance whiteBalance) {
        cameraView.setWhiteBalance(whiteBalance);
    }

    /** Longest video in seconds. */
    public void setRecordVideoMaxTime(int seconds) {
        cameraView.setVideoMaxDuration(seconds * 1000);
    }

    /** BUTTON_STATE_ONLY_RECORDER turns the photo button off; recording itself is not offered. */
    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    /** Also puts each captured photo into the gallery. */
    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public void setFlowCameraListener(FlowCameraListener flowCameraListener) {
        this.flowCameraListener = flowCameraListener;
    }

    public void setLeftClickListener(ClickListener clickListener) {
        captureLayout.setLeftClickListener(clickListener);
    }
}
