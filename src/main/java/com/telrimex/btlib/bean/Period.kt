/*
 * Carries menstrual-cycle settings that can be built from a fastjson object or passed between
 * Android components as a Parcelable. The JSON constructor copies only the keys that are present,
 * so any absent key leaves its zero or null default. The Parcel constructor starts from those
 * defaults through this(null) and then reads the eight fields in exactly the order writeToParcel
 * writes them.
 */
package com.telrimex.btlib.bean

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.JSONObject

class Period : Parcelable {
    var isEnable: Int = 0//1:进入经期2:避孕3:排卵期
    var sustain: Int = 0//经期天数
    var cycle: Int = 0//生理周期
    var data: String? = null//经期日期
    var isRemind: Int = 0//是否通知
    var periodRemind: Int = 0//经期提醒天数
    var ovulationRemind: Int = 0//排卵期提醒天数
    var timeRemind: String? = null//提醒时间

    /**
     * A null object yields all defaults; for example {"cycle":28} sets cycle to 28 and leaves
     * sustain at 0 and data null.
     */
    constructor(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            if (jsonObject.containsKey("isEnable"))
                isEnable = jsonObject.getInteger("isEnable")
            if (jsonObject.containsKey("sustain"))
                sustain = jsonObject.getInteger("sustain")
            if (jsonObject.containsKey("cycle"))
                cycle = jsonObject.getInteger("cycle")
            if (jsonObject.containsKey("data"))
                data = jsonObject.getString("data")
            if (jsonObject.containsKey("isRemind"))
                isRemind = jsonObject.getInteger("isRemind")
            if (jsonObject.containsKey("periodRemind"))
                periodRemind = jsonObject.getInteger("periodRemind")
            if (jsonObject.containsKey("ovulationRemind"))
                ovulationRemind = jsonObject.getInteger("ovulationRemind")
            if (jsonObject.containsKey("timeRemind"))
                timeRemind = jsonObject.getString("timeRemind")
        }
    }

    /**
     * Field order here must match writeToParcel one for one, or every later value lands in the
     * wrong field.
     */
    constructor(parcel: Parcel) : this(null) {
        isEnable = parcel.readInt()
        sustain = parcel.readInt()
        cycle = parcel.readInt()
        data = parcel.readString()
        isRemind = parcel.readInt()
        periodRemind = parcel.readInt()
        ovulationRemind = parcel.readInt()
        timeRemind = parcel.readString()
    }

    /**
     * Writes the four leading ints, a string, three ints and a string in that order; this sequence
     * is the wire format the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(isEnable)
        parcel.writeInt(sustain)
        parcel.writeInt(cycle)
        parcel.writeString(data)
        parcel.writeInt(isRemind)
        parcel.writeInt(periodRemind)
        parcel.writeInt(ovulationRemind)
        parcel.writeString(timeRemind)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Period> {
        override fun createFromParcel(parcel: Parcel): Period {
            return Period(parcel)
        }

        override fun newArray(size: Int): Array<Period?> {
            return arrayOfNulls(size)
        }
    }
}
