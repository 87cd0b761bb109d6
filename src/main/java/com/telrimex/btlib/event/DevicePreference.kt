/*
 * Holds device settings plus a nested Common block and moves them between three forms: a fastjson
 * JSONObject read by the first constructor, a JSON string built by toJson, and an Android Parcel
 * written by writeToParcel and read back through CREATOR and the Parcel constructor. Extending
 * WatchMsg lets an instance be carried inside a MessageEvent.
 */
package com.telrimex.btlib.event

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject

class DevicePreference: WatchMsg, Parcelable {
    var callReminder = 0
    var common: Common?=null
    var customKey = "com.telrimex.heart"
    var distanceUnit = 0
    var homeView = 0
    var timeStyle = 0
    var weatherUnit = 0
    var serverAddress:String = ""

    /**
     * A null json leaves every default in place. A missing int key reads as 0 through getIntValue,
     * while a missing customKey keeps its default value.
     */
    constructor(json: JSONObject?):super() {
        json?.let {
            callReminder = it.getIntValue("callReminder")
            common = Common(it.getJSONObject("common"))
            customKey = it.getString("customKey") ?: customKey
            distanceUnit = it.getIntValue("distanceUnit")
            homeView = it.getIntValue("homeView")
            timeStyle = it.getIntValue("timeStyle")
            weatherUnit = it.getIntValue("weatherUnit")
            serverAddress = it.getString("serverAddress") ?: ""
            if (TextUtils.isEmpty(serverAddress)) {
                serverAddress = ""
            }
        }
    }

    /**
     * Each common!! throws if common is null, as it stays when the JSON constructor gets null. The
     * nested object is built by hand from nine of its fields.
     */
    fun toJson(): String {
        val json = JSONObject()
        json["callReminder"] = callReminder
        val commonJson = JSONObject()
        commonJson["battery"] = common!!.battery
        commonJson["brand"] = common!!.brand
        commonJson["model"] = common!!.model
        commonJson["version"] = common!!.version
        commonJson["mac"] = common!!.mac
        commonJson["imei"] = common!!.imei
        commonJson["sn"] = common!!.sn
        commonJson["width"] = common!!.width
        commonJson["height"] = common!!.height
        json["common"] = commonJson
        json["customKey"] = customKey
        json["distanceUnit"] = distanceUnit
        json["homeView"] = homeView
        json["timeStyle"] = timeStyle
        json["weatherUnit"] = weatherUnit
        json["serverAddress"] = serverAddress
        return json.toJSONString()
    }

    /**
     * Calls this(null) first so every field has its default, then reads the fields in exactly the
     * order writeToParcel writes them. Reordering either side shifts every later value onto the
     * wrong field.
     */
    constructor(parcel: Parcel): this(null) {
        callReminder = parcel.readInt()
        common = parcel.readParcelable(Common::class.java.classLoader)
        customKey = parcel.readString()!!
        distanceUnit = parcel.readInt()
        homeView = parcel.readInt()
        timeStyle = parcel.readInt()
        weatherUnit = parcel.readInt()
        serverAddress = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(callReminder)
        parcel.writeParcelable(common, flags)
        parcel.writeString(customKey)
        parcel.writeInt(distanceUnit)
        parcel.writeInt(homeView)
        parcel.writeInt(timeStyle)
        parcel.writeInt(weatherUnit)
        parcel.writeString(serverAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it compile to the static CREATOR field that Android looks
     * up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<DevicePreference> {
        override fun createFromParcel(parcel: Parcel): DevicePreference {
            return DevicePreference(parcel)
        }

        override fun newArray(size: Int): Array<DevicePreference?> {
            return arrayOfNulls(size)
        }
    }
}
