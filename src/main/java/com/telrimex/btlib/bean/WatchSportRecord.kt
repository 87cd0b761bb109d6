/*
 * Holds the summary of one exercise session, built from a fastjson object or restored from a
 * Parcel. The JSON path sets each field only when its key exists, and otherwise keeps the initial
 * zero or empty value. It also turns the Base64 text in exerciseIcon into a Bitmap held in
 * localIcon. The Parcel path skips the JSON step by passing null, and reads both the icon text and
 * the bitmap back from the parcel, so the two stay paired without decoding again.
 */
package com.telrimex.btlib.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject

class WatchSportRecord(jsonObject:JSONObject?): Parcelable {

    var id: Int = 0
    var startType: Int = 0//开始方式
    var startNum: Int = 0//次数
    var type: Int = 0
    var exerciseName: String = ""
    var exerciseIcon: String = ""
    var exerciseSetting: Int = 0
    var totalTime: Long = 0
    var totalDistance: Int = 0
    var speed: Float = 0f
    var dynamicsKcl: Int = 0
    var totalKcl: Int = 0
    var averageHeartRate: Int = 0
    var highHeartRate: Int = 0
    var lowHeartRate: Int = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var weather: String = ""
    var temperature: String = ""
    /**
     * Never set from a JSON key directly. It is derived from exerciseIcon during parsing or
     * restored from a parcel, and it stays null when there is no icon.
     */
    var localIcon: Bitmap?=null

    init {
        if (jsonObject!=null){


        // The containsKey checks keep the defaults for absent keys. A key that is present with a
        // null value still yields zero from the primitive getters.
        if (jsonObject.containsKey("averageHeartRate")){
        averageHeartRate=    jsonObject.getIntValue("averageHeartRate")
        }
      if (  jsonObject.containsKey("dynamicsKcl")){
          dynamicsKcl=jsonObject.getIntValue("dynamicsKcl")
      }

      if (  jsonObject.containsKey("endTime")){
          endTime=jsonObject.getLongValue("endTime")
      }
        if (jsonObject.containsKey("exerciseIcon")){
        exerciseIcon=jsonObject.getString("exerciseIcon")
        }
        // This runs after exerciseIcon is read because it decodes that field. When the text is
        // empty, nothing is decoded and localIcon stays null.
        if (!TextUtils.isEmpty(exerciseIcon)){
            val buffer = android.util.Base64.decode(
                exerciseIcon,
                android.util.Base64.DEFAULT
            )
            // decodeByteArray returns null when the bytes are not a recognised image, so localIcon
            // can be null even when the icon string is not empty.
            localIcon=
                android.graphics.BitmapFactory.decodeByteArray(
                    buffer, 0, buffer.size
                )

        }
        if (jsonObject.containsKey("weather")){
            weather=jsonObject.getString("weather")
        }
        if (jsonObject.containsKey("temperature")){
            temperature=jsonObject.getString("temperature")
        }
        if (jsonObject.containsKey("exerciseName")){
        exerciseName=jsonObject.getString("exerciseName")
        }
        if (jsonObject.containsKey("exerciseSetting")){
        exerciseSetting=jsonObject.getIntValue("exerciseSetting")
        }
        if (jsonObject.containsKey("highHeartRate")){
        highHeartRate=jsonObject.getIntValue("highHeartRate")
        }
        if (jsonObject.containsKey("id")){
        id=jsonObject.getIntValue("id")
        }
        if (jsonObject.containsKey("lowHeartRate")){
        lowHeartRate=jsonObject.getIntValue("lowHeartRate")
        }
        if (jsonObject.containsKey("speed")){
        speed=jsonObject.getFloatValue("speed")
        }
        if (jsonObject.containsKey("startNum")){
        startNum=jsonObject.getIntValue("startNum")
        }
        if (jsonObject.containsKey("startTime")){
        startTime=jsonObject.getLongValue("startTime")
        }
        if (jsonObject.containsKey("startType")){
        startType=jsonObject.getIntValue("startType")
        }
        if (jsonObject.containsKey("totalDistance")){
        totalDistance=jsonObject.getIntValue("totalDistance")
        }
        if (jsonObject.containsKey("totalKcl")){
        totalKcl=jsonObject.getIntValue("totalKcl")
        }
        if (jsonObject.containsKey("totalTime")){
        totalTime=jsonObject.getLongValue("totalTime")
        }
        if (jsonObject.containsKey("type")){
        type=jsonObject.getIntValue("type")
        }
        }
    }
    /**
     * The reads must match writeToParcel field by field, in order and in type. For example,
     * swapping totalTime (a long) and totalDistance (an int) would shift every later value.
     */
    constructor(parcel: Parcel) : this(null) {
        id = parcel.readInt()
        startType = parcel.readInt()
        startNum = parcel.readInt()
        type = parcel.readInt()
        // The !! reads hold because all four string fields are non-null and are always written as
        // real strings.
        exerciseName = parcel.readString()!!
        exerciseIcon = parcel.readString()!!
        exerciseSetting = parcel.readInt()
        totalTime = parcel.readLong()
        totalDistance = parcel.readInt()
        speed = parcel.readFloat()
        dynamicsKcl = parcel.readInt()
        totalKcl = parcel.readInt()
        averageHeartRate = parcel.readInt()
        highHeartRate = parcel.readInt()
        lowHeartRate = parcel.readInt()
        startTime = parcel.readLong()
        endTime = parcel.readLong()
        weather = parcel.readString()!!
        temperature = parcel.readString()!!
        // writeParcelable writes a null marker when localIcon is null, and readParcelable returns
        // null for it, so records without an icon still round-trip.
        localIcon = parcel.readParcelable(Bitmap::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(startType)
        parcel.writeInt(startNum)
        parcel.writeInt(type)
        parcel.writeString(exerciseName)
        parcel.writeString(exerciseIcon)
        parcel.writeInt(exerciseSetting)
        parcel.writeLong(totalTime)
        parcel.writeInt(totalDistance)
        parcel.writeFloat(speed)
        parcel.writeInt(dynamicsKcl)
        parcel.writeInt(totalKcl)
        parcel.writeInt(averageHeartRate)
        parcel.writeInt(highHeartRate)
        parcel.writeInt(lowHeartRate)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeString(weather)
        parcel.writeString(temperature)
        parcel.writeParcelable(localIcon, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WatchSportRecord> {
        override fun createFromParcel(parcel: Parcel): WatchSportRecord {
            return WatchSportRecord(parcel)
        }

        override fun newArray(size: Int): Array<WatchSportRecord?> {
            return arrayOfNulls(size)
        }
    }


}
