/*
 * Watch-face record that can be built from a server JSON object or restored from a Parcel, so it
 * can be passed between Android components. Both the JSON constructor and the Parcel pair cover
 * all fourteen fields. writeToParcel and the Parcel constructor must keep the same field order and
 * types, or every later field would be read into the wrong property.
 */
package com.telrimex.watchmanager.bean

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class WallPaper() : Parcelable {
    var dialId: String = ""
    var name: String = ""
    var nameChn: String = ""
    var previewImg: String = ""
    var bgImg: String = ""
    var dialType: String = ""
    var file: String = ""
    var status: String = ""
    var modelIds: String = ""
    var dialVersion: Int = 0
    var previewImgUrl: String = ""
    var bgImgUrl: String = ""
    var description: String = ""
    var fileUrl: String = ""

    constructor(jsonObject: JSONObject?) : this() {

        // A null object leaves every default in place. Missing keys give "" for strings and 0 for
        // dialVersion.
        if (jsonObject != null) {
            dialId = jsonObject.optString("dialId")
            name = jsonObject.optString("name")
            nameChn = jsonObject.optString("nameChn")
            previewImg = jsonObject.optString("previewImg")
            bgImg = jsonObject.optString("bgImg")
            dialType = jsonObject.optString("dialType")
            file = jsonObject.optString("file")
            status = jsonObject.optString("status")
            modelIds = jsonObject.optString("modelIds")
            dialVersion = jsonObject.optInt("dialVersion")
            previewImgUrl = jsonObject.optString("previewImgUrl")
            bgImgUrl = jsonObject.optString("bgImgUrl")
            description = jsonObject.optString("description")
            fileUrl = jsonObject.optString("fileUrl")
        }
    }

    /**
     * The properties are non-null Strings, so writeToParcel never writes null, which the !! reads
     * rely on.
     */
    constructor(parcel: Parcel) : this() {
        dialId = parcel.readString()!!
        name = parcel.readString()!!
        nameChn = parcel.readString()!!
        previewImg = parcel.readString()!!
        bgImg = parcel.readString()!!
        dialType = parcel.readString()!!
        file = parcel.readString()!!
        status = parcel.readString()!!
        modelIds = parcel.readString()!!
        // The single Int sits between modelIds and previewImgUrl on both sides, so moving it on
        // only one side shifts all later reads.
        dialVersion = parcel.readInt()
        previewImgUrl = parcel.readString()!!
        bgImgUrl = parcel.readString()!!
        description = parcel.readString()!!
        fileUrl = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dialId)
        parcel.writeString(name)
        parcel.writeString(nameChn)
        parcel.writeString(previewImg)
        parcel.writeString(bgImg)
        parcel.writeString(dialType)
        parcel.writeString(file)
        parcel.writeString(status)
        parcel.writeString(modelIds)
        parcel.writeInt(dialVersion)
        parcel.writeString(previewImgUrl)
        parcel.writeString(bgImgUrl)
        parcel.writeString(description)
        parcel.writeString(fileUrl)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static Parcelable creator field.
     */
    companion object CREATOR : Parcelable.Creator<WallPaper> {
        override fun createFromParcel(parcel: Parcel): WallPaper {
            return WallPaper(parcel)
        }

        override fun newArray(size: Int): Array<WallPaper?> {
            // The framework fills the null slots afterward.
            return arrayOfNulls(size)
        }
    }


}
