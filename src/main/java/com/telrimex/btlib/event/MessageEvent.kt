/*
 * Wraps one non-null WatchMsg, so any subclass, DevicePreference for example, can be carried here.
 */
package com.telrimex.btlib.event

class MessageEvent(val msg:WatchMsg){
}
