/*
 * Carries an Int state and a non-null String msg, both read-only and fixed at construction.
 */
package com.telrimex.btlib.event

class ConnectedEvent(val state:Int,val msg:String) {
}
