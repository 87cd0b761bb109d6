/*
 * Carries a nullable ArrayList of StepRecord entries, so receivers must check for null before
 * iterating.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.StepRecord

class UpdateStepCountEvent(val stepRecordList: ArrayList<StepRecord>?) {
}
