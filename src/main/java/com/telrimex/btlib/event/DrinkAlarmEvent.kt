/*
 * Carries one nullable DrinkAlarm, fixed at construction, so receivers must handle null.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.DrinkAlarm

class DrinkAlarmEvent(val drinkAlarm: DrinkAlarm?) {
}
