// Stand-in for MPAndroidChart's BarData: the bar data sets of a BarChart, drawn in list order, so a later
// set paints over an earlier one at the same x.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /** Bar width in x units. */
    public float getBarWidth() {
        return 0.85f;
    }
}
