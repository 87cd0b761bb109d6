/*
 * Empty open base class that DevicePreference extends and MessageEvent accepts as its payload
 * type.
 */
package com.telrimex.btlib.event

open class WatchMsg
