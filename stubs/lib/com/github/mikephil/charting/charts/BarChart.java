// Stand-in for MPAndroidChart's BarChart: draws each bar entry from 0 up to its y, data sets in list order (a
// later set paints over an earlier one at the same x, which is how callers stack bars). A tap selects, among
// the bars under it, the one whose visible part it hits; outside all bars nothing is selected.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xPadding() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = yToPixel(Math.max(0f, e.getY()));
                float bottom = yToPixel(Math.min(0f, e.getY()));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(xToPixel(e.getX() - half), top, xToPixel(e.getX() + half), bottom, mPaint);
                if (set.isDrawValuesEnabled()) {
                    mTextPaint.setColor(set.getColor(i));
                    canvas.drawText(valueLabel(set, e), xToPixel(e.getX()), top - dp(3f), mTextPaint);
                }
            }
        }
    }

    /**
     * Of the bars whose width covers the tap, the lowest one reaching up to the tapped value (the one painted
     * on top there), else the tallest.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        prepare();
        float value = pixelToX(x);
        float tapped = pixelToY(y);
        float half = mData.getBarWidth() / 2f;
        Highlight covering = null;
        Highlight tallest = null;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(value - e.getX()) > half) {
                    continue;
                }
                if (e.getY() >= tapped && (covering == null || e.getY() <= covering.getY())) {
                    covering = new Highlight(e.getX(), e.getY(), s);
                }
                if (tallest == null || e.getY() > tallest.getY()) {
                    tallest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return covering != null ? covering : tallest;
    }
}
