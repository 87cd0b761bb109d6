/*
 * Carries a non-null, mutable ArrayList of WatchContact entries, which receivers may change in
 * place.
 */
package com.telrimex.btlib.event

import com.telrimex.btlib.bean.WatchContact

class UpdateContactEvent(val contactList: ArrayList<WatchContact>) {
}
