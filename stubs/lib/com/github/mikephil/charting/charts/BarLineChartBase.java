// Stand-in for MPAndroidChart's BarLineChartBase: base of LineChart and BarChart. Lays out the x axis and the
// left/right y axes around the content area, draws their lines, grid lines and labels (through the axes'
// value formatters) and maps values to pixels. The data is plotted against the left axis, or against the
// right axis when only that one is enabled. There is no zooming; the double-tap flag is only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDoubleTapToZoom = true;

    /** Set by prepare(): the plotting area in pixels and the value ranges it shows. */
    protected final RectF mContent = new RectF();
    private float[] mXRange;
    private float[] mYRange;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    /** Room added left and right of the smallest and largest x (half a bar for bar charts). */
    protected float xPadding() {
        return 0f;
    }

    /** Computes the value ranges and the content area for the current size and data. */
    protected void prepare() {
        float[] r = mData.getRange();
        mXRange = mXAxis.range(r[0] - xPadding(), r[1] + xPadding());
        YAxis valueAxis = mAxisLeft.isEnabled() || !mAxisRight.isEnabled() ? mAxisLeft : mAxisRight;
        mYRange = valueAxis.range(r[2], r[3]);

        float textHeight = mTextPaint.getTextSize() + dp(4f);
        float xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? textHeight : 0f;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(dp(5f) + yLabelWidth(mAxisLeft), dp(5f) + (top ? xLabels : 0f),
                getWidth() - dp(5f) - yLabelWidth(mAxisRight),
                getHeight() - dp(5f) - legendHeight() - (top ? 0f : xLabels));
    }

    private boolean drawsOutsideLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled()
                && axis.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    private float yLabelWidth(YAxis axis) {
        if (!drawsOutsideLabels(axis)) {
            return 0f;
        }
        float width = 0f;
        for (float v : axis.labelValues(mYRange[0], mYRange[1], 0f)) {
            String label = axis.getValueFormatter().getAxisLabel(v, axis);
            width = Math.max(width, label == null ? 0f : mTextPaint.measureText(label));
        }
        return width + dp(axis.getXOffset());
    }

    protected float xToPixel(float x) {
        return mContent.left + (x - mXRange[0]) / (mXRange[1] - mXRange[0]) * mContent.width();
    }

    protected float yToPixel(float y) {
        return mContent.bottom - (y - mYRange[0]) / (mYRange[1] - mYRange[0]) * mContent.height();
    }

    protected float pixelToX(float px) {
        return mXRange[0] + (px - mContent.left) / mContent.width() * (mXRange[1] - mXRange[0]);
    }

    protected float pixelToY(float py) {
        return mYRange[0] + (mContent.bottom - py) / mContent.height() * (mYRange[1] - mYRange[0]);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        prepare();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isEnabled()) {
            boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float lineY = top ? mContent.top : mContent.bottom;
            float textY = top ? mContent.top - dp(4f) : mContent.bottom + mTextPaint.getTextSize() + dp(2f);
            for (float v : mXAxis.labelValues(mXRange[0], mXRange[1], 1f)) {
                float px = xToPixel(v);
                drawGridAndLabel(canvas, mXAxis, v, px, mContent.top, px, mContent.bottom, px, textY);
            }
            drawAxisLine(canvas, mXAxis, mContent.left, lineY, mContent.right, lineY);
        }
        drawYAxis(canvas, mAxisLeft, mContent.left, -1);
        drawYAxis(canvas, mAxisRight, mContent.right, 1);

        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restore();
    }

    /** side: -1 for the left axis, 1 for the right one. */
    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, int side) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean outside = axis.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float textX = lineX + (outside ? side : -side) * dp(axis.getXOffset());
        mTextPaint.setTextAlign((side < 0) == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : axis.labelValues(mYRange[0], mYRange[1], 0f)) {
            float py = yToPixel(v);
            drawGridAndLabel(canvas, axis, v, mContent.left, py, mContent.right, py, textX,
                    py + mTextPaint.getTextSize() / 3f);
        }
        drawAxisLine(canvas, axis, lineX, mContent.top, lineX, mContent.bottom);
    }

    private void drawGridAndLabel(Canvas canvas, AxisBase axis, float value, float x0, float y0, float x1, float y1,
                                  float textX, float textY) {
        if (axis.isDrawGridLinesEnabled()) {
            mPaint.setColor(0x80909090);
            canvas.drawLine(x0, y0, x1, y1, mPaint);
        }
        String label = axis.isDrawLabelsEnabled() ? axis.getValueFormatter().getAxisLabel(value, axis) : null;
        if (label != null) {
            mTextPaint.setColor(axis.getTextColor());
            canvas.drawText(label, textX, textY, mTextPaint);
        }
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(0xff808080);
            canvas.drawLine(x0, y0, x1, y1, mPaint);
        }
    }

    /** Draws the data sets in list order inside the content area. */
    protected abstract void drawData(Canvas canvas);
}
