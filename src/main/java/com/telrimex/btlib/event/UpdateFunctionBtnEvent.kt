/*
 * Carries a nullable ArrayList of NotifyApp entries, so receivers must check for null before
 * iterating.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.NotifyApp

class UpdateFunctionBtnEvent(val appList:ArrayList<NotifyApp>?) {
}
