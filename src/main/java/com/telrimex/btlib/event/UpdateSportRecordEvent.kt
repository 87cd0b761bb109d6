/*
 * Carries a non-null, mutable ArrayList of WatchSportRecord entries, which receivers may change in
 * place.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.WatchSportRecord

class UpdateSportRecordEvent(val list:ArrayList<WatchSportRecord>) {
}
