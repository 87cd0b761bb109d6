/*
 * Draws a vertical slider whose progress runs from 0 at the top to 1 at the bottom, mapped
 * linearly onto thumb centers between thumbRadius and the height minus thumbRadius. In color mode
 * the bar shows black, a sweep of hues and then white, and the thumb takes the color at its
 * position; otherwise the bar is light gray and the thumb white. A press near the thumb drags it
 * relative to where the press began, while a press elsewhere on the bar first jumps the thumb
 * there. Each move reports progress to the listener, and the parent is kept from taking over the
 * gesture.
 */
package com.telrimex.watchface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class VerticalSliderView extends View {
    private Paint paint;
    private Paint thumbPaint;
    private RectF barRect;
    /**
     * The thumb center in view pixels. Progress is always worked out from this value and never
     * stored.
     */
    private float thumbY;
    private float thumbRadius;
    private boolean isDragging = false;
    private OnProgressChangeListener listener;
    private boolean isColorSlider = false;
    private LinearGradient gradient;
    /**
     * Drag anchor holding where the finger started. Together with initialThumbY it moves the thumb
     * by the finger's offset instead of jumping it under the finger.
     */
    private float touchStartY;
    private float initialThumbY;
    private float touchRadius;

    public interface OnProgressChangeListener {
        void onProgressChanged(float progress);
    }

    public VerticalSliderView(Context context) {
        super(context);
        init();
    }

    public VerticalSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
        
        barRect = new RectF();
    }

    public void setColorSlider(boolean isColorSlider) {
        this.isColorSlider = isColorSlider;
        // The gradient's ends depend on the height, so it is only built once the view has a size;
        // before that, onSizeChanged builds it.
        if (getWidth() > 0 && getHeight() > 0) {
            setupGradient();
        }
        invalidate();
    }

    private void setupGradient() {
        if (isColorSlider) {
            // 创建一个垂直线性渐变
            int[] colors = new int[] {
                Color.BLACK,    // 顶部纯黑
                Color.BLACK,    // 黑色区域
                Color.HSVToColor(new float[]{0, 1f, 1f}),    // 红
                Color.HSVToColor(new float[]{60, 1f, 1f}),   // 黄
                Color.HSVToColor(new float[]{120, 1f, 1f}),  // 绿
                Color.HSVToColor(new float[]{180, 1f, 1f}),  // 青
                Color.HSVToColor(new float[]{240, 1f, 1f}),  // 蓝
                Color.HSVToColor(new float[]{300, 1f, 1f}),  // 紫
                Color.HSVToColor(new float[]{359, 1f, 1f}),  // 红
                Color.WHITE,    // 白色区域
                Color.WHITE     // 底部纯白
            };
            
            // 各颜色的分布位置，两端为黑白区域
            float[] positions = new float[] {
                0f, 0.05f,    // 顶部纯黑区域
                0.06f,        // 黑色过渡
                0.2f,        // 第一个颜色
                0.35f,       // 第二个颜色
                0.5f,        // 第三个颜色
                0.65f,       // 第四个颜色
                0.8f,        // 第五个颜色
                0.94f,       // 最后一个颜色
                0.95f,       // 白色过渡
                1f           // 底部纯白
            };
            
            // The gradient spans the bar, thumbRadius..height-thumbRadius, matching the thumb's
            // progress mapping.
            gradient = new LinearGradient(0, thumbRadius, 0, getHeight() - thumbRadius, colors, positions, Shader.TileMode.CLAMP);
            // While set, the shader replaces the paint's color. The else branch clears the shader
            // so the flat gray takes effect.
            paint.setShader(gradient);
        } else {
            paint.setShader(null);
            paint.setColor(Color.parseColor("#E0E0E0"));
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 设置滑块半径为View宽度的40%
        thumbRadius = w * 0.4f;
        // 触摸区域为滑块半径的2倍
        touchRadius = thumbRadius * 2;
        // Each size change puts the thumb at the bottom end, which is progress 1, replacing any
        // earlier setProgress value.
        thumbY = h - thumbRadius;
        
        // 设置滑块条的矩形
        float barWidth = getWidth() * 0.3f; // 滑块条宽度为View宽度的30%
        // With a view 50 wide: thumb radius 20, touch radius 40, and a bar 15 wide running from x
        // 17.5 to 32.5. The bar spans y 20 to the height minus 20, so the thumb center can reach
        // each end of the bar.
        float left = (getWidth() - barWidth) / 2;
        float top = thumbRadius;
        float right = left + barWidth;
        float bottom = getHeight() - thumbRadius;
        barRect.set(left, top, right, bottom);
        
        setupGradient();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制滑块条，使用barRect中定义的位置和大小
        float cornerRadius = barRect.width() / 2;
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
        
        // 绘制滑块
        if (isColorSlider) {
            // 根据滑块位置计算当前颜色
            float progress = (thumbY - thumbRadius) / (getHeight() - 2 * thumbRadius);
            // This uses the same progress mapping as dragging, so the thumb color follows its
            // position.
            int currentColor = getCurrentColor(progress);
            thumbPaint.setColor(currentColor);
        } else {
            thumbPaint.setColor(Color.WHITE);
        }
        canvas.drawCircle(getWidth() / 2f, thumbY, thumbRadius, thumbPaint);
    }

    private int getCurrentColor(float progress) {
        // 确保progress在0-1范围内
        progress = Math.max(0, Math.min(1, progress));
        
        // Progress up to 0.05 is flat black and 0.95 and above is flat white. Between them the hue
        // runs from 0 to 360; for example, 0.5 gives (0.45 / 0.9) × 360 = 180, which is cyan.
        if (progress >= 0.95f) {
            // 底部白色
            return Color.WHITE;
        } else if (progress <= 0.05f) {
            // 顶部黑色
            return Color.BLACK;
        } else {
            // 中间彩色区域
            float hue = (progress - 0.05f) / 0.9f * 360;
            return Color.HSVToColor(new float[]{hue, 1f, 1f});
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取父View
        ViewParent parent = getParent();
        
        // getAction is compared unmasked, so actions from extra pointers fall through to the
        // default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float eventY = event.getY();
                
                // 检查是否在滑块触摸区域内
                if (Math.abs(eventY - thumbY) <= touchRadius) {
                    // A press within twice the thumb radius of the thumb center starts a drag
                    // without moving the thumb.
                    isDragging = true;
                    touchStartY = eventY;
                    initialThumbY = thumbY;
                    
                    // 禁止父View拦截触摸事件
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                // 检查是否在滑块条区域内点击
                else if (eventY >= barRect.top && eventY <= barRect.bottom) {
                    // 直接点击到该位置
                    thumbY = Math.min(Math.max(eventY, thumbRadius), getHeight() - thumbRadius);
                    // Example: with height 500 and radius 20, a press at y 270 gives (270 − 20) /
                    // 460 ≈ 0.543.
                    float progress = (thumbY - thumbRadius) / (getHeight() - thumbRadius * 2);
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                    invalidate();
                    
                    // 开始拖动
                    isDragging = true;
                    touchStartY = eventY;
                    initialThumbY = thumbY;
                    
                    // 禁止父View拦截触摸事件
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                // Returning false turns down the gesture, so none of its move or up events arrive.
                return false;
                
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // 计算相对移动距离
                    float deltaY = event.getY() - touchStartY;
                    // 更新滑块位置
                    thumbY = Math.min(Math.max(initialThumbY + deltaY, thumbRadius), getHeight() - thumbRadius);
                    // 计算进度并通知监听器
                    float progress = (thumbY - thumbRadius) / (getHeight() - 2 * thumbRadius);
                    // The listener hears every move, including moves where clamping leaves the
                    // progress unchanged.
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                    invalidate();
                    return true;
                }
                return super.onTouchEvent(event);
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // 恢复父View的触摸事件拦截
                    if (parent != null) {
                        // Parent interception is allowed again only when this view owned the drag.
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    return true;
                }
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setProgress(float progress) {
        // There is no clamping and no listener call here. Width 50, height 500 and progress 0.5
        // give 20 + 0.5 × 460 = 250. Before layout, height and radius are both 0, so thumbY stays
        // 0 until onSizeChanged moves the thumb to the bottom.
        thumbY = thumbRadius + progress * (getHeight() - 2 * thumbRadius);
        invalidate();
    }
}
