/*
 * Watch message carrying the five goal values, copied from the UserBean when it is constructed.
 * Later edits to the bean do not change it.
 */
package com.telrimex.watchmanager.bean

import com.telrimex.btlib.event.WatchMsg

class DeviceTarget(val userBean: UserBean) : WatchMsg() {
    var targetStep = userBean.targetStep
    var targetCalorie = userBean.targetCalorie
    var targetDistance = userBean.targetDistance
    var targetSleep = userBean.targetSleep
    var targetSportTime = userBean.targetSportTime
}
