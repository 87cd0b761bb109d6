// Stand-in for MPAndroidChart's IPieDataSet: the data set drawn by PieChart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
