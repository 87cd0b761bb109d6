/*
 * Carries one nullable Period, fixed at construction, so receivers must handle null.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.Period

class UpdatePeriodEvent(val period: Period?) {
}
