// Stand-in for NiftySlider (com.litao.slider): a horizontal slider whose value (0..100 by default)
// follows a drag along its track. The app only places it in a layout.
package com.litao.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * In this stub the range stays 0 to 100 whatever the layout's attributes say, and a drag reports
 * its value to no listener; read it with getValue().
 */
public class NiftySlider extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float valueFrom = 0f;
    private final float valueTo = 100f;
    private float value = 0f;

    public NiftySlider(Context context) {
        this(context, null);
    }

    public NiftySlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = Math.max(valueFrom, Math.min(valueTo, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (24 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        float x = r + (value - valueFrom) / (valueTo - valueFrom) * (getWidth() - 2 * r);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(r, r * 0.7f, getWidth() - r, r * 1.3f, r * 0.3f, r * 0.3f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, r, r * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        float r = getHeight() / 2f;
        float width = getWidth() - 2 * r;
        if (width > 0) setValue(valueFrom + (event.getX() - r) / width * (valueTo - valueFrom));
        return true;
    }
}
