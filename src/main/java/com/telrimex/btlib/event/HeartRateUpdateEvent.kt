/*
 * Pairs an Int named auto with a non-null, mutable ArrayList of WatchHeartRate entries.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.WatchHeartRate

class HeartRateUpdateEvent(val auto: Int, val heartRateList: ArrayList<WatchHeartRate>) {
}
