/*
 * Carries a non-null, mutable ArrayList of WatchAlarm entries, which receivers may change in
 * place.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.WatchAlarm

class UpdateAlarmEvent(val alarmList: ArrayList<WatchAlarm>) {
}
