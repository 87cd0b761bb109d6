/*
 * Holds one heart-rate sample read from a fastjson object, and lets it pass between Android
 * processes or components as a Parcelable. The JSON constructor fills the fields when it is given
 * an object. The Parcel constructor passes null, so that step is skipped, and then reads every
 * field back in the exact order writeToParcel wrote it.
 */
package com.telrimex.btlib.bean

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.JSONObject

class WatchHeartRate (jsonObject: JSONObject?) : Parcelable{

    var batch: Int = 0
    var datetime: Long = 0
    var heartRate: Int = 0
    var id: Int = 0
    var type: String = ""

    init {
        if (null!=jsonObject){
        // These four keys use primitive getters, so an absent or null value is stored as zero in
        // these non-null fields. Only type is optional.
        batch=jsonObject.getIntValue("batch")
        datetime=jsonObject.getLongValue("datetime")
        heartRate=jsonObject.getIntValue("heartRate")
        id=jsonObject.getIntValue("id")
        if (jsonObject.containsKey("type")){
            type=jsonObject.getString("type")
        }
        }
    }
    constructor(parcel: Parcel) : this(null) {
        batch = parcel.readInt()
        datetime = parcel.readLong()
        heartRate = parcel.readInt()
        id = parcel.readInt()
        // Reading with !! holds only because writeToParcel always writes the non-null type field
        // and never writes a null string.
        type = parcel.readString()!!
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(batch)
        parcel.writeLong(datetime)
        parcel.writeInt(heartRate)
        parcel.writeInt(id)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WatchHeartRate> {
        override fun createFromParcel(parcel: Parcel): WatchHeartRate {
            return WatchHeartRate(parcel)
        }

        override fun newArray(size: Int): Array<WatchHeartRate?> {
            return arrayOfNulls(size)
        }
    }


}
