/*
 * Describes one watch app, built from an org.json object, created empty, or rebuilt from a Parcel.
 * optString gives an empty string for a missing key, so a missing key leaves its field empty
 * rather than null. writeToParcel and the Parcel constructor handle the eight strings in the same
 * fixed order; adding or reordering a field means changing both, or later values shift into the
 * wrong fields.
 */
package com.telrimex.btlib.bean

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class WatchApp : Parcelable {

    var appId: String = ""
    var appName: String = ""
    var packageName: String = ""
    var className: String = ""
    var appIcon: String = ""
    var modelIds: String = ""
    var versionNumber: String = ""
    var appIconUrl: String = ""

    constructor(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            appId = jsonObject.optString("appId")
            appName = jsonObject.optString("appName")
            packageName = jsonObject.optString("packageName")
            className = jsonObject.optString("className")
            appIcon = jsonObject.optString("appIcon")
            modelIds = jsonObject.optString("modelIds")
            versionNumber = jsonObject.optString("versionNumber")
            appIconUrl = jsonObject.optString("appIconUrl")
        }
    }

    /**
     * Yields an instance whose eight fields are all empty strings.
     */
    constructor() : this(null) {
        appId = ""
        appName = ""
        packageName = ""
        className = ""
        appIcon = ""
        modelIds = ""
        versionNumber = ""
        appIconUrl = ""
    }

    /**
     * Starts from the empty state, then reads the strings in write order; the !! holds because
     * writeToParcel only writes the non-null String fields.
     */
    constructor(parcel: Parcel) : this(null) {
        appId = parcel.readString()!!
        appName = parcel.readString()!!
        packageName = parcel.readString()!!
        className = parcel.readString()!!
        appIcon = parcel.readString()!!
        modelIds = parcel.readString()!!
        versionNumber = parcel.readString()!!
        appIconUrl = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appName)
        parcel.writeString(packageName)
        parcel.writeString(className)
        parcel.writeString(appIcon)
        parcel.writeString(modelIds)
        parcel.writeString(versionNumber)
        parcel.writeString(appIconUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WatchApp> {
        override fun createFromParcel(parcel: Parcel): WatchApp {
            return WatchApp(parcel)
        }

        override fun newArray(size: Int): Array<WatchApp?> {
            return arrayOfNulls(size)
        }
    }
}
