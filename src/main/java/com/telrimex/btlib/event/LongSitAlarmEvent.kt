/*
 * Carries one nullable LongSitAlarm, fixed at construction, so receivers must handle null.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.LongSitAlarm

class LongSitAlarmEvent(val longSitAlarm:LongSitAlarm?) {
}
