/*
 * Shows a bitmap under a darkened overlay with a centered crop frame, and lets the user pan and
 * pinch-zoom it through one Matrix set as the image matrix. Loading or resizing fits the bitmap,
 * makes that fit scale the lower zoom bound, then snaps the image against cropRect. Gestures
 * change the matrix live, and lifting the finger reapplies the scale floor and the edge clamp.
 * cropRect, overlayPath and the bitmap are shared by layout, drawing and cropping.
 * getCroppedBitmap undoes the matrix's scale and translation to read the framed region out of the
 * source pixels.
 */
package com.telrimex.watchface.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.telrimex.watchface.utils.WatchFaceConfig;

/**
 * 自定义裁剪View
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Holds only a uniform scale plus a translation, because every postScale here uses equal x and
     * y factors. getMatrixScale and the crop maths depend on that.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Scratch buffer reused by getMatrixScale, so a pinch does not allocate an array on every
     * step.
     */
    private float[] matrixValues = new float[9];

    /**
     * adjustBitmapToFit replaces this with the fit scale and sets maxScale to five times it, so
     * these defaults apply only before the first fit.
     */
    private float minScale = 1f;
    private float maxScale = 5f;

    /**
     * Kept in view coordinates. updateCropRect recomputes it whenever the fit or the view size
     * changes.
     */
    private RectF cropRect = new RectF();
    private Paint overlayPaint;
    private Paint cropPaint;
    /**
     * The outer rectangle is added clockwise and the crop rectangle counter-clockwise. Under the
     * default non-zero winding fill the crop area is a hole, so only its surround is dimmed.
     */
    private Path overlayPath = new Path();

    private Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 使用MATRIX模式，因为我们要自己控制变换
        setScaleType(ImageView.ScaleType.MATRIX);

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#99000000"));
        overlayPaint.setStyle(Paint.Style.FILL);

        cropPaint = new Paint();
        cropPaint.setColor(Color.WHITE);
        cropPaint.setStyle(Paint.Style.STROKE);
        cropPaint.setStrokeWidth(4f);
        cropPaint.setAntiAlias(true);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A step is rejected only when it pushes further past a bound, so a step that
                // starts in range can overshoot: scale 4.9 times factor 1.1 gives 5.39. Overshoot
                // below the floor is corrected by limitScale after release.
                float scaleFactor = detector.getScaleFactor();
                float newScale = getMatrixScale() * scaleFactor;

                // 检查缩放范围
                if (newScale < minScale && scaleFactor < 1f) {
                    return false;
                }
                if (newScale > maxScale && scaleFactor > 1f) {
                    return false;
                }

                // 应用缩放
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

                // After every zoom step this shifts the image back against the crop edges, so no
                // gap opens inside the frame during the pinch.
                limitTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the old position minus the new one, so negating them
                // makes the image follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                limitTranslation();
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector only reports the following scroll events if the down event is
                // claimed.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can mix in one gesture. Returning
        // true keeps the whole event stream for this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // 手释放后，检查边界
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // This is where the scale floor is applied, since onScale enforces it only loosely.
            adjustBitmapToCropRect();
        }
        return true;
    }

    private float getMatrixScale() {
        // The x scale is read as the zoom level, which is valid because scaling is always uniform.
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public void setImageBitmapWithFit(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null bitmap is still recorded, which turns off adjustment and cropping. The method
        // then returns before setImageBitmap is called.
        if (bitmap == null) return;

        setImageBitmap(bitmap);

        // 如果View的尺寸已经可用，立即进行fit
        // 否则等待View完成布局
        if (getWidth() > 0 && getHeight() > 0) {
            adjustBitmapToFit();
        } else {
            // View还没有测量完成，等待下一次布局完成后
            post(this::adjustBitmapToFit);
        }
    }

    public void setCropRect(RectF cropRect) {
        // The values are copied, so the caller may reuse its RectF. updateCropRect overwrites this
        // on the next fit or size change.
        this.cropRect.set(cropRect);
        if (bitmap != null) {
            adjustBitmapToCropRect();
        }
        invalidate();
    }

    /**
     * 手动释放后，将图片调整到裁剪框位置
     */
    private void adjustBitmapToCropRect() {
        // This needs both an image and a laid-out frame. The scale must be fixed before the
        // translation, because limitTranslation measures edges from the current scale.
        if (bitmap == null || cropRect.isEmpty()) return;

        // 首先限制最小缩放，确保图片不会小于裁剪框
        limitScale();
        // 然后限制平移
        limitTranslation();

        setImageMatrix(matrix);
    }

    private void adjustBitmapToFit() {
        if (bitmap == null) return;

        // The reset discards any earlier pan and zoom, so the fit starts from the identity.
        matrix.reset();

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        if (viewWidth <= 0 || viewHeight <= 0) {
            // Retries on a later message-loop turn until the view has a size.
            post(this::adjustBitmapToFit);
            return;
        }

        // 计算裁剪框大小
        updateCropRect();

        // 计算缩放比例以适应裁剪框
        float cropWidth = WatchFaceConfig.getPreviewUsableWidth(viewWidth);
        float cropHeight = WatchFaceConfig.getPreviewUsableHeight(viewHeight);

        float scaleX = cropWidth / bitmapWidth;
        float scaleY = cropHeight / bitmapHeight;

        // Bitmaps wider than WATCH_FACE_ASPECT_RATIO take the height-based scale, the rest take
        // the width-based one. For example, a 2000x1000 bitmap with usable height 400 takes scale
        // 0.4 and draws at 800x400 when its aspect exceeds the constant.
        float scale = bitmapWidth / bitmapHeight > WatchFaceConfig.WATCH_FACE_ASPECT_RATIO ? scaleY : scaleX;

        // 居中
        float scaledWidth = bitmapWidth * scale;
        float scaledHeight = bitmapHeight * scale;
        // Centers the image in the whole view, not in the crop frame. With view width 1000 and
        // scaled width 800, dx is 100.
        float dx = (viewWidth - scaledWidth) / 2;
        float dy = (viewHeight - scaledHeight) / 2;

        matrix.postScale(scale, scale);
        matrix.postTranslate(dx, dy);

        // The fit scale becomes the zoom floor, so limitScale never lets the image end smaller
        // than its fitted size.
        minScale = scale;
        maxScale = scale * 5;

        setImageMatrix(matrix);

        // 在图片居中之后，再将其调整到裁剪框位置
        if (!cropRect.isEmpty()) {
            // 使用 post 确保在本次布局完成后执行，以获取准确的 View尺寸
            post(this::adjustBitmapToCropRect);
        }
    }

    private void updateCropRect() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // The crop frame is the default watch face size times the preview ratio, centered in the
        // view. For example, view width 1000 with crop width 400 puts left at 300. The int casts
        // and division truncate, so the edges land on whole pixels.
        float ratio = WatchFaceConfig.calculatePreviewScale(viewWidth, viewHeight);
        int cropWidth = (int) (WatchFaceConfig.DEFAULT_WATCH_FACE_WIDTH * ratio);
        int cropHeight = (int) (WatchFaceConfig.DEFAULT_WATCH_FACE_HEIGHT * ratio);

        int left = (viewWidth - cropWidth) / 2;
        int top = (viewHeight - cropHeight) / 2;

        cropRect.set(left, top, left + cropWidth, top + cropHeight);

        overlayPath.reset();
        overlayPath.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CW);
        overlayPath.addRect(cropRect, Path.Direction.CCW);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is built before the fit runs, and the fit rebuilds it again.
        updateCropRect();
        adjustBitmapToFit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the image first, so the dim overlay and the frame border sit on top of it.
        super.onDraw(canvas);

        // 先绘制图片（由父类自动处理）

        // 然后绘制叠加层
        canvas.drawPath(overlayPath, overlayPaint);

        // 绘制裁剪框边框
        canvas.drawRect(cropRect, cropPaint);
    }

    /**
     * Scales about the crop center by minScale / currentScale. For example, current 0.3 with
     * minimum 0.4 gives a factor of about 1.33, bringing the scale to exactly 0.4.
     */
    private void limitScale() {
        // 确保图片不会缩放到小于最小缩放（即 FitCenter 的缩放比例）
        if (!cropRect.isEmpty() && bitmap != null) {
            // 获取当前缩放
            float currentScale = getMatrixScale();

            // 如果当前缩放小于最小缩放，重置为最小缩放
            if (currentScale < minScale) {
                // 计算需要补偿的缩放
                float scaleToReset = minScale / currentScale;

                // 以裁剪框中心为基准缩放
                float centerX = cropRect.centerX();
                float centerY = cropRect.centerY();
                matrix.postScale(scaleToReset, scaleToReset, centerX, centerY);
            }
        }
    }

    private void limitTranslation() {
        // Computes the image bounds from translation and scale, then shifts each axis by the
        // smallest amount that makes the image edge meet the crop edge. The left and top tests
        // win, so an image narrower than the frame is pinned to the frame's left or top.
        if (cropRect.isEmpty() || bitmap == null) return;

        float[] currentMatrix = new float[9];
        matrix.getValues(currentMatrix);

        float translateX = currentMatrix[Matrix.MTRANS_X];
        float translateY = currentMatrix[Matrix.MTRANS_Y];

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float scaleX = currentMatrix[Matrix.MSCALE_X];

        float scaledWidth = bitmapWidth * scaleX;
        // Height also uses the x scale, which is correct because scaling is uniform.
        float scaledHeight = bitmapHeight * scaleX;

        // 计算图片边界
        float left = translateX;
        float top = translateY;
        float right = translateX + scaledWidth;
        float bottom = translateY + scaledHeight;

        // 计算裁剪框边界
        float cropLeft = cropRect.left;
        float cropTop = cropRect.top;
        float cropRight = cropRect.right;
        float cropBottom = cropRect.bottom;

        // 确保图片覆盖裁剪框
        float deltaX = 0;
        float deltaY = 0;

        // 水平方向
        if (left > cropLeft) {
            // For example, image left 150 with cropLeft 100 gives deltaX -50.
            deltaX = cropLeft - left;
        } else if (right < cropRight) {
            deltaX = cropRight - right;
        }

        // 垂直方向
        if (top > cropTop) {
            deltaY = cropTop - top;
        } else if (bottom < cropBottom) {
            deltaY = cropBottom - bottom;
        }

        if (deltaX != 0 || deltaY != 0) {
            matrix.postTranslate(deltaX, deltaY);
        }
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;

        // 获取裁剪框在原始图片中的位置
        float[] values = new float[9];
        matrix.getValues(values);

        float scaleX = values[Matrix.MSCALE_X];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];

        // 将裁剪框坐标转换为原始图片坐标
        float left = (cropRect.left - transX) / scaleX;
        // Maps view coordinates to bitmap pixels by removing the translation and then dividing by
        // the scale. For example, cropRect.left 100, transX 40 and scale 0.5 give left 120, and a
        // 400-wide frame spans 800 source pixels.
        float top = (cropRect.top - transY) / scaleX;
        float width = cropRect.width() / scaleX;
        float height = cropRect.height() / scaleX;

        // 确保坐标在有效范围内
        left = Math.max(0, left);
        // Left and top are floored at 0 before width and height are trimmed to the remaining
        // bitmap size, keeping the region inside the bitmap as createBitmap needs. The int casts
        // then truncate.
        top = Math.max(0, top);
        width = Math.min(bitmap.getWidth() - left, width);
        height = Math.min(bitmap.getHeight() - top, height);

        // 创建裁剪后的bitmap
        return Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) width, (int) height);
    }

    /**
     * 手动传入裁剪矩形
     */
    public Bitmap getCroppedBitmap(RectF cropRect) {
        // 如果传入的 cropRect 等于内部 this.cropRect，返回默认裁剪
        if (cropRect != null && this.cropRect.left == cropRect.left && this.cropRect.top == cropRect.top && this.cropRect.right == cropRect.right && this.cropRect.bottom == cropRect.bottom) {
            // Only an exact float match with the internal frame delegates to the no-argument
            // overload.
            return getCroppedBitmap();
        }

        if(bitmap == null) {
            return null;
        }

        // 获取裁剪框在原始图片中的位置
        float[] values = new float[9];
        // Same mapping as the no-argument overload, but with the caller's rectangle, which must be
        // in this view's coordinates.
        matrix.getValues(values);

        float scaleX = values[Matrix.MSCALE_X];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];

        // 将裁剪框坐标转换为原始图片坐标
        float left = (cropRect.left - transX) / scaleX;
        float top = (cropRect.top - transY) / scaleX;
        float width = cropRect.width() / scaleX;
        float height = cropRect.height() / scaleX;

        // 确保坐标在有效范围内
        left = Math.max(0, left);
        top = Math.max(0, top);
        width = Math.min(bitmap.getWidth() - left, width);
        height = Math.min(bitmap.getHeight() - top, height);

        // 创建裁剪后的bitmap
        return Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) width, (int) height);
    }

    public RectF getCropRect() {
        // Returns a copy, so callers cannot change the internal frame.
        return new RectF(cropRect);
    }

}
