/*
 * Carries a nullable read-only List of SleepRecord entries, unlike the ArrayList the other list
 * carriers here use.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.SleepRecord

class UpdateSleepEvent(val list: List<SleepRecord>?) {
}
