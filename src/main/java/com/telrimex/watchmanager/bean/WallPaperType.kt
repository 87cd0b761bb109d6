/*
 * Describes a watch-face category and its child faces. It is filled either from an org.json object
 * or from a Parcel, so it can pass between Android components. The JSON constructor sets only the
 * string fields and never fills the child list. The Parcel constructor and writeToParcel move all
 * eight fields in one fixed order, so the two must change together.
 */
package com.telrimex.watchmanager.bean

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class WallPaperType : Parcelable{
    //表盘类型id
    var typeId : String = ""
    //表盘类型title
    var typeTitle: String = ""
    //表盘类型封面名字  子表盘公用一个封面
    var typeImg: String = ""
    //表盘类型icon名字
    var iconImg :String = ""
    //描述
    var description  :String =""

    //表盘类型icon路径
    var iconImgUrl : String = ""
    //表盘类型封面路径  子表盘公用一个封面的路径
    var typeImgUrl : String = ""

    //子表盘
    var list : ArrayList<WallPaper>? = ArrayList()

    /**
     * A null object or absent keys leave the strings at their defaults, because optString falls
     * back instead of throwing; list stays an empty ArrayList.
     */
    constructor(jsonObject: JSONObject?) {
        if( jsonObject != null ) {
            typeId = jsonObject.optString("typeId")
            typeTitle = jsonObject.optString("typeTitle")
            typeImg = jsonObject.optString("typeImg")
            iconImg = jsonObject.optString("iconImg")
            description = jsonObject.optString("description")
            iconImgUrl = jsonObject.optString("iconImgUrl")
            typeImgUrl = jsonObject.optString("typeImgUrl")
        }
    }

    constructor(){
        typeId = ""
        typeTitle = ""
        typeImg = ""
        iconImg = ""
        description = ""
        iconImgUrl = ""
        typeImgUrl = ""
    }

    /**
     * Reads in exactly the order writeToParcel writes; the !! holds because only non-null strings
     * are ever written.
     */
    constructor(parcel: Parcel) : this() {
        typeId = parcel.readString()!!
        typeTitle = parcel.readString()!!
        typeImg = parcel.readString()!!
        iconImg = parcel.readString()!!
        description = parcel.readString()!!
        iconImgUrl = parcel.readString()!!
        typeImgUrl = parcel.readString()!!
        // A list written as null comes back null here, so list may be null after unparceling.
        list = parcel.createTypedArrayList(WallPaper)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeId)
        parcel.writeString(typeTitle)
        parcel.writeString(typeImg)
        parcel.writeString(iconImg)
        parcel.writeString(description)
        parcel.writeString(iconImgUrl)
        parcel.writeString(typeImgUrl)
        parcel.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WallPaperType> {
        override fun createFromParcel(parcel: Parcel): WallPaperType {
            return WallPaperType(parcel)
        }

        override fun newArray(size: Int): Array<WallPaperType?> {
            return arrayOfNulls(size)
        }
    }
}
