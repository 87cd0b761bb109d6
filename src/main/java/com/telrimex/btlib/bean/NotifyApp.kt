/*
 * Plain mutable holder pairing an app's name and icon forms with an on/off flag and pkyName.
 */
package com.telrimex.btlib.bean

import android.graphics.Bitmap

class NotifyApp(
    var icon: Int = 0,
    var name: String = "",
    var isOn: Boolean = false,// true: on  false:off
    var pkyName: String = "",
    var iconBase64: String = "",
    var localIcon: Bitmap? = null
)
