/*
 * Carries one non-null Android BluetoothDevice, fixed when the instance is built.
 */
package com.telrimex.btlib.event

import android.bluetooth.BluetoothDevice

class FindBluetoothDeviceEvent(val device: BluetoothDevice) {
}
