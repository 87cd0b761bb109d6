/*
 * Holds six social-account handles for a person card, filled from a fastjson object, exported as
 * an org.json object, or carried through a Parcel. Every handle starts as an empty string and is
 * replaced only when its key is present. The source object is kept in jsonObject but is not
 * written to the Parcel, so an instance rebuilt from a Parcel has a null jsonObject.
 */
package com.telrimex.btlib.bean

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.JSONObject

class PersonCard : Parcelable {
    var instagram: String = ""
    var facebook: String = ""
    var x: String = ""
    var whatsapp: String = ""
    var qq: String = ""
    var wechart: String = ""
    val jsonObject: JSONObject?

    constructor(jsonObject: JSONObject?) {
        this.jsonObject = jsonObject
        this.instagram = ""
        this.facebook = ""
        this.x = ""
        this.whatsapp = ""
        this.qq = ""
        this.wechart = ""

        if (jsonObject != null) {
            if (jsonObject.containsKey("instagram"))
                this.instagram = jsonObject.getString("instagram")
            if (jsonObject.containsKey("facebook"))
                this.facebook = jsonObject.getString("facebook")
            if (jsonObject.containsKey("x"))
                this.x = jsonObject.getString("x")
            if (jsonObject.containsKey("whatsapp"))
                this.whatsapp = jsonObject.getString("whatsapp")
            if (jsonObject.containsKey("qq"))
                this.qq = jsonObject.getString("qq")
            if (jsonObject.containsKey("wechart"))
                this.wechart = jsonObject.getString("wechart")
        }
    }

    /**
     * Always writes all six keys, so a handle never set goes out as an empty string rather than
     * being left out; the result is a new org.json object built from the current field values.
     */
    fun getJson(): org.json.JSONObject {
        val json = org.json.JSONObject()
        json.put("instagram", instagram)
        json.put("facebook", facebook)
        json.put("x", x)
        json.put("whatsapp", whatsapp)
        json.put("qq", qq)
        json.put("wechart", wechart)

        return json
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them; the !! relies on each
     * written value being non-null, which the non-null String fields provide on the writing side.
     */
    constructor(parcel: Parcel) : this(null) {
        instagram = parcel.readString()!!
        facebook = parcel.readString()!!
        x = parcel.readString()!!
        whatsapp = parcel.readString()!!
        qq = parcel.readString()!!
        wechart = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(instagram)
        parcel.writeString(facebook)
        parcel.writeString(x)
        parcel.writeString(whatsapp)
        parcel.writeString(qq)
        parcel.writeString(wechart)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonCard> {
        override fun createFromParcel(parcel: Parcel): PersonCard {
            return PersonCard(parcel)
        }

        override fun newArray(size: Int): Array<PersonCard?> {
            return arrayOfNulls(size)
        }
    }

}
