/*
 * Plays a looping, muted video behind a dimmed overlay with a centered crop frame, and lets the
 * user pan and pinch-zoom the video to choose what lies inside the frame. Margins place the
 * VideoView at the frame's top-left. Zoom resizes it through layout params from a base size that
 * just covers the frame, and pan moves it by translation clamped so the frame stays filled.
 * Measuring and the overlay's size change rebuild cropRect, the prepared callback records the
 * video size and builds the base layout, and getCropParameters maps the frame back to video pixels
 * together with the duration.
 */
package com.telrimex.watchface.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telrimex.watchface.utils.WatchFaceConfig;

/**
 * 自定义视频裁剪View（直接使用WatchFaceConfig配置）
 */
public class CropVideoView extends FrameLayout {

    private FrameLayout videoContainer;
    private VideoView videoView;
    private View overlayView;

    /**
     * Frame in view coordinates, shared by the overlay drawing, the base size and every
     * translation limit.
     */
    private RectF cropRect = new RectF();
    private Path overlayPath = new Path();
    private Paint overlayPaint;
    private Paint cropPaint;

    /**
     * Captured in the prepared callback and read only for the duration. It is cleared when a new
     * URI is set and on release.
     */
    private MediaPlayer mediaPlayer;
    private Uri videoUri;
    private boolean isPlaying = false;
    /**
     * Guards every gesture and coverage step. The prepared callback sets it; errors, a new URI and
     * release clear it.
     */
    private boolean isPrepared = false;

    // 视频实际尺寸（视频编码尺寸）
    private int videoWidth = 0;
    /**
     * videoWidth and videoHeight hold the frame size reported by the player. A value of 0 means
     * unknown, which turns off gestures and crop parameters.
     */
    private int videoHeight = 0;

    // 手势检测器
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public CropVideoView(Context context) {
        super(context);
        init(context);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 视频容器
        videoContainer = new FrameLayout(context);
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        videoContainer.setLayoutParams(containerParams);
        // Lets the VideoView draw past the container's bounds when zoom makes it larger than the
        // view.
        videoContainer.setClipChildren(false);

        // 设置VideoView
        videoView = new VideoView(context);
        // WRAP_CONTENT applies only until updateVideoScale sets an explicit size.
        LayoutParams videoParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        videoView.setLayoutParams(videoParams);

        videoView.setOnPreparedListener(mp -> {
            // Looping restarts playback at the end, and volume 0 on both channels silences it.
            mp.setLooping(true);
            mp.setVolume(0f, 0f); // 静音
            isPrepared = true;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // The ratio decides, in updateVideoScale and resetVideoPosition, whether height or
            // width is fitted first. isInitialized is then cleared so the base size is rebuilt for
            // this video.
            videoRatio = (float) videoWidth / (float) videoHeight;

            // 重置初始化标志
            isInitialized = false;

            // 更新缩放比例
            updateVideoScale();

            // 开始播放
            videoView.start();
            // mediaPlayer is kept so getCropParameters can read the duration.
            isPlaying = true;

            // 保存MediaPlayer引用
            mediaPlayer = mp;
        });

        videoView.setOnErrorListener((mp, what, extra) -> {
            isPrepared = false;
            // Returning true marks the error as handled, so VideoView skips its default error
            // dialog and completion callback.
            return true;
        });

        videoContainer.addView(videoView);
        // The container is added first, so the overlay added later draws above the video.
        addView(videoContainer);

        // 覆盖层
        overlayView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);

                setLayerType(LAYER_TYPE_HARDWARE, null);

                // 绘制半透明遮罩
                canvas.save();
                // Clips to overlayPath, whose crop rectangle is an opposite-winding hole, so
                // drawColor darkens only the area outside the frame.
                canvas.clipPath(overlayPath);
                canvas.drawColor(Color.parseColor("#99000000"));
                canvas.restore();

                // 绘制裁剪框边框
                canvas.drawRect(cropRect, cropPaint);
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // The overlay fills this view, so its size change is where the frame is rebuilt
                // for the new size.
                updateCropRect(w, h);
            }
        };

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#99000000"));
        overlayPaint.setStyle(Paint.Style.FILL);

        cropPaint = new Paint();
        cropPaint.setColor(Color.WHITE);
        cropPaint.setStyle(Paint.Style.STROKE);
        cropPaint.setStrokeWidth(4f);
        cropPaint.setAntiAlias(true);

        LayoutParams overlayParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        overlayView.setLayoutParams(overlayParams);
        addView(overlayView);

        // 手势检测器
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are negated so the video follows the finger.
                moveVideo(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // The detector only reports scrolls if the down event is claimed.
                return true;
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                scaleVideo(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }


    // 视频偏移量
    private float translateX = 0;
    /**
     * translateX and translateY are the VideoView's offset from the crop frame's top-left, since
     * its margins already place it there.
     */
    private float translateY = 0;

    // 缩放后的视频显示尺寸
    private int scaledVideoWidth = 0;
    /**
     * Current display size: the base size times currentScale, truncated to int.
     */
    private int scaledVideoHeight = 0;

    // 初始基准尺寸（刚好覆盖裁剪框时的尺寸）
    private int baseScaledVideoWidth = 0;
    /**
     * The size at scale 1.0, which matches the frame on one axis and overflows it on the other.
     */
    private int baseScaledVideoHeight = 0;

    // 当前缩放比例（相对于基准尺寸）
    private float currentScale = 1.0f;

    // 最小缩放比例（保证视频至少覆盖裁剪框）
    private float minScale = 1.0f;

    // 最大缩放比例
    private float maxScale = 3.0f;

    // 当前视频固定比例
    private float videoRatio = 1.0f;

    // 初始化标志
    private boolean isInitialized = false;

    // 移动边界限制
    private float minTranslateX = 0;
    /**
     * Set by updateTranslateLimits. When the video is larger than the frame on an axis, that axis
     * runs from a negative value up to 0.
     */
    private float maxTranslateX = 0;
    private float minTranslateY = 0;
    private float maxTranslateY = 0;

    /**
     * 移动视频（拖动）
     */
    private void moveVideo(float dx, float dy) {
        // Nothing moves until a prepared video with a known size exists.
        if (!isPrepared || videoWidth <= 0 || videoHeight <= 0) return;

        translateX += dx;
        translateY += dy;

        // 限制移动范围（保证视频不离开裁剪区域）
        translateX = Math.min(Math.max(translateX, minTranslateX), maxTranslateX);
        // Each axis is clamped into its min/max range, so a drag cannot expose an empty edge while
        // the video is larger than the frame.
        translateY = Math.min(Math.max(translateY, minTranslateY), maxTranslateY);

        applyVideoTranslation();
    }

    /**
     * 缩放视频
     */
    private void scaleVideo(float scaleFactor, float focusX, float focusY) {
        if (!isPrepared || videoWidth <= 0 || videoHeight <= 0) return;

        float newScale = currentScale * scaleFactor;

        // 限制缩放范围（以初始fit为基准的1.0）
        if (newScale < minScale) {
            // An out-of-range step is cut so it lands exactly on the bound. For example, scale 2.9
            // with factor 1.1 would give 3.19, so the factor becomes 3/2.9, about 1.034, and the
            // scale becomes 3.0.
            scaleFactor = minScale / currentScale;
            newScale = minScale;
        } else if (newScale > maxScale) {
            scaleFactor = maxScale / currentScale;
            newScale = maxScale;
        }

        // A factor of exactly 1 means the scale is already at a bound, so the layout is left
        // untouched.
        if (scaleFactor == 1f) return;

        currentScale = newScale;

        // 基于焦点重新计算偏移
        float pivotX = focusX - cropRect.left - translateX;
        // The focus point in the video's own coordinates: screen focus minus the frame origin
        // minus the current offset.
        float pivotY = focusY - cropRect.top - translateY;

        float fx = pivotX;
        float fy = pivotY;

        // 更新缩放尺寸
        scaledVideoWidth = (int) (baseScaledVideoWidth * currentScale);
        scaledVideoHeight = (int) (baseScaledVideoHeight * currentScale);

        // 更新VideoView布局参数
        LayoutParams params = (LayoutParams) videoView.getLayoutParams();
        params.width = scaledVideoWidth;
        params.height = scaledVideoHeight;
        // Zoom resizes the VideoView's layout rather than scaling its drawing.
        videoView.setLayoutParams(params);

        // 调整偏移以保持焦点位置
        translateX -= fx * scaleFactor - fx;
        // Keeps the point under the fingers fixed. That point moves from pivot to pivot times
        // factor, so the offset drops by pivot times (factor - 1); pivot 100 with factor 1.5
        // subtracts 50.
        translateY -= fy * scaleFactor - fy;

        // 更新移动边界
        updateTranslateLimits();

        // 确保视频仍然可见
        ensureVideoCoversCropRect();

        // Translation is applied only after the clamp, so an intermediate offset is never shown.
        applyVideoTranslation();
    }

    /**
     * 更新移动边界
     */
    private void updateTranslateLimits() {
        // 视频可以移动的范围（基于缩放后的尺寸与裁剪框）
        minTranslateX = Math.min(0, cropRect.width() - scaledVideoWidth);
        // For example, frame width 400 and video width 600 give the range -200 to 0. A narrower
        // video would instead range from 0 up to the slack.
        maxTranslateX = Math.max(0, cropRect.width() - scaledVideoWidth);
        minTranslateY = Math.min(0, cropRect.height() - scaledVideoHeight);
        maxTranslateY = Math.max(0, cropRect.height() - scaledVideoHeight);
    }

    /**
     * 应用视频平移
     */
    private void applyVideoTranslation() {
        // Translation moves only the drawing and needs no further layout pass.
        videoView.setTranslationX(translateX);
        videoView.setTranslationY(translateY);
    }

    /**
     * 更新裁剪框
     */
    private void updateCropRect(int viewWidth, int viewHeight) {
        float ratio = WatchFaceConfig.calculatePreviewScale(viewWidth, viewHeight);

        // The default watch face size times the preview ratio, centered. For example, a 1000-wide
        // view with a 400-wide frame puts left at 300.
        int cropWidth = (int) (WatchFaceConfig.DEFAULT_WATCH_FACE_WIDTH * ratio);
        int cropHeight = (int) (WatchFaceConfig.DEFAULT_WATCH_FACE_HEIGHT * ratio);
        int left = (viewWidth - cropWidth) / 2;
        int top = (viewHeight - cropHeight) / 2;

        cropRect.set(left, top, left + cropWidth, top + cropHeight);

        overlayPath.reset();
        overlayPath.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
        overlayPath.addRect(cropRect, Path.Direction.CCW);

        // 更新初始缩放（在裁剪框建立后）
        if (!isInitialized && isPrepared) {
            // Builds the base size when the video became ready before the view had a frame.
            updateVideoScale();
        }

        // 触发重绘
        if (overlayView != null) {
            overlayView.invalidate();
        }
    }

    /**
     * 设置视频Uri
     */
    public void setVideoUri(Uri uri) {
        this.videoUri = uri;
        // A null URI is stored but leaves the current video and its state unchanged.
        if (uri != null) {
            mediaPlayer = null;
            // Clearing this state before setVideoURI keeps gestures and crop parameters off until
            // the new video's prepared callback runs.
            isPrepared = false;
            isPlaying = false;
            videoWidth = 0;
            videoHeight = 0;
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        }
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * 更新视频缩放比例（确保视频能覆盖裁剪框）
     */
    private void updateVideoScale() {
        // Returns early when the video size or the frame is missing. The prepared callback or
        // updateCropRect calls it again later.
        if (videoWidth <= 0 || videoHeight <= 0 || cropRect.isEmpty()) {
            return;
        }

        // 计算裁剪框宽高比，用于决定优先fit宽度还是高度
        float cropWidth = cropRect.width();
        float cropHeight = cropRect.height();
        float cropRatio = cropWidth / cropHeight;

        // 更新VideoView的布局参数，使VideoView容器完全覆盖整个预览区域
        LayoutParams containerParams = (LayoutParams) videoContainer.getLayoutParams();
        containerParams.width = LayoutParams.MATCH_PARENT;
        containerParams.height = LayoutParams.MATCH_PARENT;
        containerParams.leftMargin = 0;
        containerParams.topMargin = 0;
        // The container always fills this view, so the VideoView's margins are measured from this
        // view's origin.
        videoContainer.setLayoutParams(containerParams);

        // 仅在第一次初始化时设置基准
        if (!isInitialized) {
            minScale = 1.0f;
            currentScale = 1.0f;

            // 计算初始缩放后的尺寸（保证视频覆盖裁剪框）
            if (videoRatio > cropRatio) {
                // 视频更宽，先fit高度
                baseScaledVideoHeight = (int) cropHeight;
                // A wider video takes the frame height. For example, 1920x1080 (ratio about 1.78)
                // in a 400x500 frame (ratio 0.8) becomes 500 high by 888 wide.
                baseScaledVideoWidth = (int) (baseScaledVideoHeight * videoRatio);
            } else {
                // 视频更高，先fit宽度
                baseScaledVideoWidth = (int) cropWidth;
                // A taller video takes the frame width and overflows vertically.
                baseScaledVideoHeight = (int) (baseScaledVideoWidth / videoRatio);
            }

            scaledVideoWidth = baseScaledVideoWidth;
            scaledVideoHeight = baseScaledVideoHeight;

            // 更新VideoView布局参数为左上角对齐
            LayoutParams videoParams = (LayoutParams) videoView.getLayoutParams();
            videoParams.width = scaledVideoWidth;
            videoParams.height = scaledVideoHeight;
            videoParams.leftMargin = (int) cropRect.left;
            // The margins put the VideoView's origin on the frame's top-left, which makes every
            // translation relative to the frame.
            videoParams.topMargin = (int) cropRect.top;
            videoView.setLayoutParams(videoParams);

            // 重置偏移（左上角开始）
            translateX = 0;
            translateY = 0;

            // 更新移动边界
            updateTranslateLimits();

            // 初始居中
            resetVideoPosition();
            // Set after the first build, so later re-measures only re-clamp and keep the user's
            // zoom.
            isInitialized = true;
        } else {
            // 已初始化，只更新边界，保持当前缩放
            updateTranslateLimits();
            // Re-clamps the existing offset against limits taken from the current size.
            ensureVideoCoversCropRect();
        }
    }

    /**
     * 重置视频位置（居中）
     */
    private void resetVideoPosition() {
        float cropRatio = cropRect.width() / cropRect.height();

        if (videoRatio > cropRatio) {
            // 视频更宽，适合高度
            translateX = (cropRect.width() - scaledVideoWidth) / 2f;
            // Centers the overflowing axis. With frame width 400 and video width 888, translateX
            // is -244.
            translateY = 0;
        } else {
            // 视频更高，适合宽度
            translateX = 0;
            translateY = (cropRect.height() - scaledVideoHeight) / 2f;
        }

        applyVideoTranslation();
    }

    /**
     * 暂停
     */
    public void pause() {
        // isPlaying tracks only the calls made here and in the prepared callback.
        if (isPlaying && videoView != null) {
            videoView.pause();
            isPlaying = false;
        }
    }

    /**
     * 恢复
     */
    public void resume() {
        // Does nothing until the video is prepared.
        if (!isPlaying && videoView != null && isPrepared) {
            videoView.start();
            isPlaying = true;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Once mediaPlayer is cleared, getCropParameters reports a duration of 0.
        mediaPlayer = null;
        isPrepared = false;
        isPlaying = false;
    }

    /**
     * 获取裁剪参数：{cropX, cropY, cropWidth, cropHeight, videoWidth, videoHeight, duration}
     */
    public int[] getCropParameters() {
        // Returns null until a frame exists and the video size is known. Otherwise it gives crop
        // x, y, width and height in video pixels, then the video size and durationMs.
        if (cropRect.isEmpty() || videoWidth <= 0 || videoHeight <= 0) return null;

        float scaleX = scaledVideoWidth;
        float scaleY = scaledVideoHeight;

        float videoOffsetX = -translateX / scaleX;
        // The offset is taken as a fraction of the displayed size, so it applies to the frame size
        // at any zoom.
        float videoOffsetY = -translateY / scaleY;

        float cropWidthRatio = cropRect.width() / scaleX;
        float cropHeightRatio = cropRect.height() / scaleY;

        int cropX = Math.max(0, (int) (videoOffsetX * videoWidth));
        // For example, displayed width 600, translateX -100 and video width 1920 give an offset of
        // 1/6, so cropX is 320.
        int cropY = Math.max(0, (int) (videoOffsetY * videoHeight));

        int cropWidth = Math.min(videoWidth - cropX, (int) (cropWidthRatio * videoWidth));
        // For example, a width ratio of 400/600 on a 1920-pixel video gives 1280. Each size is
        // capped at what remains past the crop start, and the casts truncate.
        int cropHeight = Math.min(videoHeight - cropY, (int) (cropHeightRatio * videoHeight));

        int durationMs = mediaPlayer != null ? mediaPlayer.getDuration() : 0;

        return new int[]{cropX, cropY, cropWidth, cropHeight, videoWidth, videoHeight, durationMs};
    }

    /**
     * 重写onTouchEvent处理移动和缩放
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean scaleHandled = scaleGestureDetector.onTouchEvent(event);

        boolean gestureHandled = false;
        // The gesture detector only sees events while no pinch is in progress, so a two-finger
        // zoom does not also pan.
        if (!scaleGestureDetector.isInProgress()) {
            gestureHandled = gestureDetector.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Final clamp once the finger lifts or the gesture is cancelled.
            ensureVideoCoversCropRect();
        }

        // Falls back to FrameLayout's own handling when neither detector consumes the event.
        return scaleHandled || gestureHandled || super.onTouchEvent(event);
    }

    /**
     * 确保视频覆盖裁剪框，并调整平移以避免空白区域
     */
    private void ensureVideoCoversCropRect() {
        if (!isPrepared || videoWidth <= 0 || videoHeight <= 0) return;

        // Limits are refreshed from the current display size before clamping.
        updateTranslateLimits();

        boolean adjusted = false;
        float newTranslateX = translateX;
        float newTranslateY = translateY;

        if (translateX > maxTranslateX) {
            newTranslateX = maxTranslateX;
            adjusted = true;
        } else if (translateX < minTranslateX) {
            newTranslateX = minTranslateX;
            adjusted = true;
        }

        if (translateY > maxTranslateY) {
            newTranslateY = maxTranslateY;
            adjusted = true;
        } else if (translateY < minTranslateY) {
            newTranslateY = minTranslateY;
            adjusted = true;
        }

        // Translation is reapplied only when a value actually changed.
        if (adjusted) {
            translateX = newTranslateX;
            translateY = newTranslateY;
            applyVideoTranslation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            // Runs on every measure pass. The base size is built only while not yet initialized;
            // otherwise just the frame and the overlay update.
            updateCropRect(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
