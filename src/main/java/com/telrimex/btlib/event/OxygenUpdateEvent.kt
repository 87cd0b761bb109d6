/*
 * Pairs an Int named auto with a non-null, mutable ArrayList of WatchOxygen entries.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.WatchOxygen

class OxygenUpdateEvent(val auto: Int, val oxygenList: ArrayList<WatchOxygen>) {
}
