/*
 * Turns each x-axis position into its label by truncating the float toward zero, so 3.7 shows as
 * "3".
 */
package com.telrimex.watchmanager.ui

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class SleepChartXAxisFormatter: ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return value.toInt().toString()
    }
}
