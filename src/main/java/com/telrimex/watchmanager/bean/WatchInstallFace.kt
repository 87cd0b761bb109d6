/*
 * Holds one face installed on the watch, with its id and default flag read from a fastjson object.
 * It can also travel through a Parcel, which carries id, the default flag and the attached
 * wallPaper but not the source JSON.
 */
package com.telrimex.watchmanager.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject

/*
*手表已安装的表盘实体类
* */

class WatchInstallFace  : Parcelable{
    /**
     * Set only by the JSON constructor; an instance rebuilt from a Parcel has it null.
     */
    val jsonObject : JSONObject?
    //表盘id
    var id: String = ""
    //是否为默认表盘
    private var isDefault = 0

    var wallPaper : WallPaper?=null
    constructor(jsonObject: JSONObject?){
        this.jsonObject = jsonObject
        this.id = ""
        if( jsonObject != null ) {
            if(jsonObject.containsKey("id")) {
                this.id = jsonObject.getString("id")
            }
            if( jsonObject.containsKey("isDefault")){
                this.isDefault = jsonObject.getInteger("isDefault")
            }
        }
    }

    fun isDefault(): Int {
        return isDefault
    }

    fun setDefault(aDefault: Int) {
        isDefault = aDefault
    }

    /**
     * Delegates with null so the fields start empty, then reads in the same order that
     * writeToParcel writes.
     */
    constructor(parcel: Parcel):this(null){
        id = parcel.readString()!!
        isDefault = parcel.readInt()
        wallPaper = parcel.readParcelable(WallPaper::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(isDefault)
        parcel.writeParcelable(wallPaper,flags)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WatchInstallFace> {
        override fun createFromParcel(parcel: Parcel): WatchInstallFace {
            return WatchInstallFace(parcel)
        }

        override fun newArray(size: Int): Array<WatchInstallFace?> {
            return arrayOfNulls(size)
        }
    }
}
