/*
 * Parses an update-check JSON object. The presence of the fileUrl key alone decides whether an
 * update exists. When it is present, every field is filled and hasNew becomes true. Otherwise, all
 * fields keep their empty or zero defaults.
 */
package com.telrimex.watchmanager.bean

import org.json.JSONObject

class AppUpdateInfo(json : JSONObject) {

    var hasNew = false

    var appName = ""
    var packageName = ""
    var area = ""
    var versionCode = 0
    var versionName = ""
    var hash = ""
    var bytes : Long = 0
    var size = ""
    var fileUrl = ""
    var updateText = ""

    init {

        if (json.has("fileUrl")){

            // optString and optInt give "" or 0 for any key other than fileUrl that is missing.
            appName = json.optString("appName")
            packageName = json.optString("packageName")
            area = json.optString("area")
            versionCode = json.optInt("versionCode")
            versionName = json.optString("versionName")
            hash = json.optString("hash")
            bytes = json.optLong("bytes")
            size = json.optString("size")
            fileUrl = json.optString("fileUrl")
            updateText = json.optString("updateText")
            hasNew = true
        }
    }
}
