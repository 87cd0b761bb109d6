// Stand-in for MPAndroidChart's AxisBase: the range, labels (through the value formatter), grid lines and axis
// line of one axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    /** Lower end given to setAxisMinimum; the range reads it only when mCustomAxisMin is set. */
    public float mAxisMinimum = Float.NaN;
    protected boolean mCustomAxisMin = false;

    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected boolean mDrawAxisLine = true;
    protected float mSpaceMin = 0f;
    protected float mSpaceMax = 0f;
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    private ValueFormatter mValueFormatter;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    /** Extra room (in axis units) before the smallest value. */
    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    /** Extra room (in axis units) after the largest value. */
    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    /** force: exactly count labels, spread evenly from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            mValueFormatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
                }
            };
        }
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * Axis range {min, max} for data from dataMin to dataMax: the minimum given to setAxisMinimum, else dataMin
     * less spaceMin; dataMax plus spaceMax. An empty range is widened by 1 on each side.
     */
    public float[] range(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin - mSpaceMin;
        float max = Math.max(min, dataMax + mSpaceMax);
        if (max - min == 0f) {
            min -= 1f;
            max += 1f;
        }
        return new float[]{min, max};
    }

    /**
     * Label values within {min, max}: forced labels are spread evenly; otherwise a round step (1, 2 or 5
     * times a power of ten, at least minStep) gives at most labelCount labels.
     */
    public float[] labelValues(float min, float max, float minStep) {
        if (mForceLabels) {
            float[] v = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) {
                v[i] = min + (max - min) * i / (mLabelCount - 1);
            }
            return v;
        }
        double raw = (max - min) / (mLabelCount - 1);
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / mag > 5 ? 10 * mag : raw / mag > 2 ? 5 * mag : raw / mag > 1 ? 2 * mag : mag;
        step = Math.max(step, minStep);
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step) + 1;
        float[] v = new float[Math.max(0, n)];
        for (int i = 0; i < v.length; i++) {
            v[i] = (float) (first + i * step);
        }
        return v;
    }
}
