/*
 * Draws a single stroked ring in the org colour. The ring is sized to the smaller side of the
 * padded area and centred along the longer side. onDraw finds the largest square inside the
 * padding, then shrinks it by half the stroke width on every side. The stroke is drawn centred on
 * the oval's edge and would otherwise be clipped.
 */
package com.telrimex.watchmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telrimex.watchmanager.R;

/**
 * 运动详情的心率圆环
 *
 */
public class HeartRateCircleView extends View {
    /**
     * A ring inset by half its stroke so it fits the view's smaller side, centred.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private final RectF oval = new RectF();

    public HeartRateCircleView(Context context) {
        this(context, null);
    }

    public HeartRateCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartRateCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_10));
        ringPaint.setColor(ContextCompat.getColor(context, R.color.org));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Example: with no padding, a 200 by 120 view and a 10 px stroke give size 120 and left
        // 40, so the oval spans 45 to 155 across and 5 to 115 down.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(oval, ringPaint);
    }
}
