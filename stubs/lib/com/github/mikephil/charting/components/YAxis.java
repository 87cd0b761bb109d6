// Stand-in for MPAndroidChart's YAxis: a vertical axis on the left or right side of the chart, with its
// labels outside or inside the chart area.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public YAxisLabelPosition getPosition() {
        return mPosition;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    /** Leaves 10% of the data span free above the data, and below it unless setAxisMinimum was called. */
    @Override
    public float[] range(float dataMin, float dataMax) {
        float space = (dataMax - dataMin) * 0.1f;
        return super.range(dataMin - space, dataMax + space);
    }
}
