/*
 * Sorts SleepRecord objects from the oldest date to the newest; records with equal dates compare
 * as 0, so a stable sort keeps their order.
 */
package com.telrimex.watchmanager.ui

import com.telrimex.btlib.bean.SleepRecord
import java.util.Comparator

// Orders sleep records by ascending date
internal class SleepRecordDateComparator : Comparator<SleepRecord> {
    override fun compare(o1: SleepRecord, o2: SleepRecord): Int {
        if (o1.date > o2.date){
            return 1
        }else if (o1.date < o2.date){
            return -1
        }
        return 0
    }
}
