/*
 * Holds one blood-oxygen sample, parsed from a fastjson object and carried across Android
 * boundaries as a Parcelable. A missing numeric key becomes zero through the primitive getters,
 * and type keeps its empty default unless the key is present.
 */
package com.telrimex.btlib.bean

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.JSONObject

class WatchOxygen(jsonObject: JSONObject?) : Parcelable{

    var batch: Int = 0
    var datetime: Long = 0
    var id: Int = 0
    var oxygen: Int = 0
    var type: String = ""

    init {
        if (null!=jsonObject){
            batch= jsonObject.getIntValue("batch")
            datetime= jsonObject.getLongValue("datetime")
            id= jsonObject.getIntValue("id")
            oxygen= jsonObject.getIntValue("oxygen")
            if (jsonObject.containsKey("type")){
            type=jsonObject.getString("type")
            }
        }
    }
    /**
     * Passing null skips the JSON step. The reads below must keep the same order and types as
     * writeToParcel, because a Parcel has no field names.
     */
    constructor(parcel: Parcel) : this(null) {
        batch = parcel.readInt()
        datetime = parcel.readLong()
        id = parcel.readInt()
        oxygen = parcel.readInt()
        type = parcel.readString()!!
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(batch)
        parcel.writeLong(datetime)
        parcel.writeInt(id)
        parcel.writeInt(oxygen)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WatchOxygen> {
        override fun createFromParcel(parcel: Parcel): WatchOxygen {
            return WatchOxygen(parcel)
        }

        override fun newArray(size: Int): Array<WatchOxygen?> {
            return arrayOfNulls(size)
        }
    }


}
