/*
 * Shows either an image that the user can pan and pinch-zoom behind a fixed 368:448 crop frame, or
 * a looping video in a separate VideoView placed in this view's parent. The crop frame is sized
 * and centered whenever the view changes size. A loaded image is first fitted inside that frame.
 * After each pinch step, and each time a finger lifts, the crop size and offset are recomputed in
 * the image's own pixels for callers to read through the getters. One Matrix holds the image
 * transform, and centering, dragging and pinching all change it in place, so each step builds on
 * the last.
 */
package com.telrimex.watchface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.io.IOException;

public class MediaPreviewView extends AppCompatImageView {
    private static final String TAG = "CropImageView";
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * Only the ratio of these two values is used, to shape the crop frame; its size in pixels
     * follows the view.
     */
    private static final int TARGET_WIDTH = 368;
    private static final int TARGET_HEIGHT = 448;

    /**
     * The transform from drawable pixels to view pixels. Only centerImage rebuilds it; every other
     * change is posted onto it, and each change is handed to setImageMatrix.
     */
    private Matrix matrix = new Matrix();
    private float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector;
    /**
     * Tracks the pinch zoom level. Drags never change it, and updateCropParams reads the zoom from
     * the matrix instead of from this field.
     */
    private float scale = 1.0f;
    /**
     * The zoom at which the whole image fits inside the crop frame. centerImage sets it, and
     * onScale uses it as the lowest allowed zoom.
     */
    private float fitScale = 1.0f;
    private float lastX, lastY;
    private boolean isDragging = false;

    private RectF cropRect = new RectF();
    private Paint overlayPaint = new Paint();
    private Paint borderPaint = new Paint();

    private boolean isVideo = false;
    private VideoView videoView;
    private MediaMetadataRetriever mediaRetriever;

    /**
     * The crop result in drawable pixels. It keeps the target size until updateCropParams first
     * runs with a drawable present.
     */
    private float cropWidth = 368f;
    private float cropHeight = 448f;
    /**
     * The offset of the crop frame's center from the image's center, in drawable pixels; zero
     * means the two centers line up.
     */
    private float cropOffsetX = 0f;
    private float cropOffsetY = 0f;


    public MediaPreviewView(Context context) {
        super(context);
        init();
    }

    public MediaPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The MATRIX scale type makes the ImageView draw with the matrix given to setImageMatrix
        // instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        overlayPaint.setColor(Color.argb(128, 0, 0, 0));
        overlayPaint.setStyle(Paint.Style.FILL);

        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);

        // 初始化媒体检索器
        mediaRetriever = new MediaMetadataRetriever();

        // 初始化视频播放器
        videoView = new VideoView(getContext());
        videoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Once the video is ready it is set to loop and then started, so the preview keeps
        // repeating without further calls.
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.start();
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The crop frame depends on the view size, so it is rebuilt on every size change, before a
        // later image fit reads it.
        updateCropRect();
    }

    private void updateCropRect() {
        // Fits the largest 368:448 box into the view. For a 1080×1920 view the ratio 0.5625 is
        // below 0.821, so the box spans the full width at height 1080 / 0.821 ≈ 1315, with top
        // (1920 − 1315) / 2 ≈ 302.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float targetRatio = (float) TARGET_WIDTH / TARGET_HEIGHT;

        // 计算居中的固定比例裁剪框
        if (viewWidth / (float) viewHeight > targetRatio) {
            // 视图更宽，使用高度计算
            float cropW = viewHeight * targetRatio;
            float left = (viewWidth - cropW) / 2f;
            cropRect.set(left, 0, left + cropW, viewHeight);
        } else {
            // 视图更高，使用宽度计算
            float cropH = viewWidth / targetRatio;
            float top = (viewHeight - cropH) / 2f;
            cropRect.set(0, top, viewWidth, top + cropH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制半透明背景
        canvas.save();
        // DIFFERENCE clipping limits the next fill to the area outside the crop frame, so only the
        // surroundings are dimmed. Save and restore keep the border drawn below from being clipped
        // away.
        canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        canvas.restore();

        // 绘制裁剪框
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false turns down the whole gesture, so none of its later events arrive here.
        if (isVideo) {
            return false; // 视频不允许缩放
        }

        // Every event reaches the pinch detector first, and the same event then also goes through
        // the drag switch below, which follows the first pointer.
        scaleDetector.onTouchEvent(event);

        // getAction is compared unmasked, so a second pointer going down or up matches no case
        // here and only feeds the detector.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                isDragging = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // Drags move the image in view pixels with no bounds, and the crop values stay
                    // as they are until the finger lifts.
                    matrix.postTranslate(dx, dy);
                    setImageMatrix(matrix);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // The crop is recomputed once per drag end, not on every move.
                updateCropParams();
                break;
        }
        return true;
    }

    private void updateCropParams() {
        if (getDrawable() == null) return;

        // The matrix only ever gets equal x and y scaling, so MSCALE_X stands for both axes.
        matrix.getValues(matrixValues);
        float scale = matrixValues[Matrix.MSCALE_X];
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // 获取原始图片尺寸
        float imageWidth = getDrawable().getIntrinsicWidth();
        float imageHeight = getDrawable().getIntrinsicHeight();

        // 视图尺寸
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // 计算裁剪区域在原始图片中的位置和大小：
        // 视图中心换算到原始图片坐标系后，相对图片中心的偏移
        cropOffsetX = (viewWidth / 2f - transX) /scale - imageWidth/2f;
        cropOffsetY = (viewHeight / 2f - transY) /scale - imageHeight/2f;

        // The crop frame is centered in the view, so its center is the view center used above.
        // Dividing its view size by the zoom gives its size in drawable pixels, for example 368 /
        // 0.5 = 736.
        cropWidth = cropRect.width() / scale;
        cropHeight = cropRect.height() / scale;
    }

    public void setMediaUri(Uri uri, boolean isVideo) {
        // This flag also makes the touch and pinch handlers turn down input while a video is
        // shown.
        this.isVideo = isVideo;
        if (isVideo) {
            setVisibility(GONE);
            // The VideoView takes this view's place in its parent, which it fills.
            if (videoView.getParent() == null) ((ViewGroup) getParent()).addView(videoView);
            videoView.setVisibility(VISIBLE);
            videoView.setVideoURI(uri);
            videoView.start();
        } else {
            setVisibility(VISIBLE);
            videoView.setVisibility(GONE);
            // Switching to an image stops any earlier video before the image load begins.
            videoView.stopPlayback();
            // Both Glide caches are skipped, so each call decodes the URI again.
            Glide.with(this)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new DrawableImageViewTarget(this) {
                    @Override
                    protected void setResource(Drawable resource) {
                        super.setResource(resource);
                        // Centering runs inside setResource, after the drawable has been set,
                        // because centerImage needs the drawable's intrinsic size.
                        centerImage();
                    }
                });
        }
    }

    private void centerImage() {
        if (getDrawable() == null) return;

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float drawableWidth = getDrawable().getIntrinsicWidth();
        float drawableHeight = getDrawable().getIntrinsicHeight();

        // Example: a 1000×1000 image in a 368×448 frame gives scales 0.368 and 0.448. The smaller
        // one makes the image 368×368, so the whole image fits and the frame's height is not
        // filled.
        float scaleX = cropRect.width() / drawableWidth;
        float scaleY = cropRect.height() / drawableHeight;
        scale = Math.min(scaleX, scaleY);
        fitScale = scale;

        // Resetting drops any earlier pan and zoom, so each new image starts from the fitted
        // state.
        matrix.reset();
        matrix.postScale(scale, scale);

        // 将图片居中
        float dx = (viewWidth - drawableWidth * scale) / 2f;
        float dy = (viewHeight - drawableHeight * scale) / 2f;
        matrix.postTranslate(dx, dy);

        setImageMatrix(matrix);
        updateCropParams();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isVideo) {
                return false; // 视频不允许缩放
            }
            float oldScale = scale;
            scale *= detector.getScaleFactor();
            // Clamps the running scale to fit scale × MIN_SCALE..MAX_SCALE; for example
            // 2.8 × 1.2 = 3.36 becomes 3.0.
            scale = Math.max(fitScale * MIN_SCALE, Math.min(scale, MAX_SCALE));
            // The matrix already holds the old zoom, so only the ratio is applied. Going from 2.8
            // to the clamped 3.0 posts a factor of about 1.071 around the gesture's focus point.
            float factor = scale / oldScale;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(matrix);
            updateCropParams();
            return true;
        }
    }

    /**
     * These getters return the values from the last updateCropParams call, in drawable pixels.
     */
    public float getCropWidth() {
        return cropWidth;
    }

    public float getCropHeight() {
        return cropHeight;
    }

    public float getCropOffsetX() {
        return cropOffsetX;
    }

    public float getCropOffsetY() {
        return cropOffsetY;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops any playback and releases the retriever. release is declared to
        // throw IOException, and that exception is only logged.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mediaRetriever != null) {
            try {
                mediaRetriever.release();
            } catch (IOException e) {
                Log.e(TAG, "Error releasing MediaMetadataRetriever", e);
            }
        }
    }
}
