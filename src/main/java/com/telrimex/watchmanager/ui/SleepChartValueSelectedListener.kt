/*
 * Implements the MPAndroidChart callbacks that fire when a point on the sleep chart is highlighted
 * and when the highlight is cleared.
 */
package com.telrimex.watchmanager.ui

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

internal class SleepChartValueSelectedListener : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry, h: Highlight) {

    }

    override fun onNothingSelected() {

    }
}
