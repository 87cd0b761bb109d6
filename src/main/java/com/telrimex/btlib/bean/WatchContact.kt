/*
 * Holds one watch contact's name, phone and uId, built from a fastjson object, empty, or from a
 * Parcel that stores the fields in name, phone, uId order.
 */
package com.telrimex.btlib.bean

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.JSONObject

class WatchContact : Parcelable {
    var name: String = ""
    var phone: String = ""
    var uId: Int = -1

    /**
     * Each getter returns null for a missing key, so the elvis keeps the default; a JSON object
     * without uId leaves it at -1.
     */
    constructor(json: JSONObject?) {
        if (json != null) {
            this.name = json.getString("name") ?: this.name
            this.phone = json.getString("phone") ?: this.phone
            this.uId = json.getInteger("uId") ?: this.uId
        }
    }

    /**
     * Empty contact: blank name and phone with uId -1.
     */
    constructor() : this(null)


    constructor(parcel: Parcel) : this(null) {
        name = parcel.readString()!!
        phone = parcel.readString()!!
        uId = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeInt(uId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WatchContact> {
        override fun createFromParcel(parcel: Parcel): WatchContact {
            return WatchContact(parcel)
        }

        override fun newArray(size: Int): Array<WatchContact?> {
            return arrayOfNulls(size)
        }
    }

}
