// Stand-in for MPAndroidChart's PieChart: draws the slices of its data set clockwise from rotationAngle (0 =
// three o'clock), each in its colour, with the hole (hole colour) when enabled and, when the data set draws
// values, a label per slice from the formatter's getPieLabel (the percentage when percent values are used).
// A tap on a slice selects it (Highlight x = slice index, y = slice value). Rotation by touch is not
// implemented; the rotation flag and the center-text flag are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private boolean mDrawCenterText = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    private float total(IPieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        return total;
    }

    private float radius() {
        return Math.max(0f, Math.min(getWidth(), getHeight() - legendHeight()) / 2f - dp(5f));
    }

    @Override
    protected void drawChart(Canvas canvas) {
        IPieDataSet set = mData.getDataSet();
        float total = total(set);
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight()) / 2f;
        float radius = radius();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.FILL);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius / 2f, mPaint);
        }
        if (!set.isDrawValuesEnabled() || total <= 0f) {
            return;
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
        angle = mRotationAngle;
        float labelRadius = mDrawHole ? radius * 0.75f : radius * 0.6f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float value = mUsePercentValues ? e.getValue() / total * 100f : e.getValue();
            String label = set.getValueFormatter() == null ? String.valueOf(value)
                    : set.getValueFormatter().getPieLabel(value, e);
            if (label != null) {
                canvas.drawText(label, cx + (float) Math.cos(middle) * labelRadius,
                        cy + (float) Math.sin(middle) * labelRadius, mTextPaint);
            }
            angle += sweep;
        }
    }

    /** The slice under the tap (outside the hole), or null. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        float total = total(set);
        float dx = x - getWidth() / 2f;
        float dy = y - (getHeight() - legendHeight()) / 2f;
        float distance = (float) Math.hypot(dx, dy);
        if (total <= 0f || distance > radius() || (mDrawHole && distance < radius() / 2f)) {
            return null;
        }
        float tapAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float offset = ((tapAngle - mRotationAngle) % 360f + 360f) % 360f;
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            angle += Math.abs(e.getValue()) / total * 360f;
            if (offset < angle) {
                return new Highlight(i, e.getValue(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        return mData.getDataSet().getEntryForIndex((int) h.getX());
    }
}
