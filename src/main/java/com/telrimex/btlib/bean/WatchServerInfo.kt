/*
 * Describes a watch model with plain text fields taken from an org.json object, and turns them
 * back into JSON with toJSon. Each field is read with optString, so a missing key gives that
 * method's default instead of an exception. A null object or the no-arg constructor leaves every
 * field at its empty initial value. Parsing and toJSon use the same key names, so an object built
 * from the output of toJSon carries the same values.
 */
package com.telrimex.btlib.bean

import org.json.JSONObject

class WatchServerInfo(jsonObject: JSONObject?) {
    var modelId: String = ""
    var name: String = ""
    var screenResolution: String = ""
    var cpuModel: String = ""
    var ramSize: String = ""
    var storageCapacity: String = ""
    var batteryCapacity: String = ""
    var operatingSystem: String = ""
    var cameraResolution: String = ""
    var weight: String = ""
    var dimensions: String = ""
    var status: String = ""
    var picture: String = ""
    var pictureUrl: String = ""
    var userManual: String = ""
    var commonProblem: String = ""
    var privacyPolicy: String = ""
    var userPolicy: String = ""

    init {
        if (jsonObject != null){
            // Any exception is printed and swallowed. Fields assigned before it keep their parsed
            // values, and later ones keep their defaults.
            try {

                modelId=jsonObject.optString("modelId")
                name=jsonObject.optString("name")
                screenResolution=jsonObject.optString("screenResolution")
                cpuModel=jsonObject.optString("cpuModel")
                ramSize=jsonObject.optString("ramSize")
                storageCapacity=jsonObject.optString("storageCapacity")
                batteryCapacity=jsonObject.optString("batteryCapacity")
                operatingSystem=jsonObject.optString("operatingSystem")
                cameraResolution=jsonObject.optString("cameraResolution")
                weight=jsonObject.optString("weight")
                dimensions=jsonObject.optString("dimensions")
                status=jsonObject.optString("status")
                picture=jsonObject.optString("picture")
                pictureUrl=jsonObject.optString("pictureUrl")
                userManual=jsonObject.optString("userManual")
                commonProblem=jsonObject.optString("commonProblem")
                privacyPolicy=jsonObject.optString("privacyPolicy")
                // The property is named userPolicy but its key is userAgreement, both here and in
                // toJSon, so reading and writing stay consistent.
                userPolicy=jsonObject.optString("userAgreement")
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
    constructor() : this(null)

    /**
     * Builds a new object on each call with all eighteen fields as string values, leaving none out
     * even when they are empty.
     */
    fun toJSon():JSONObject{
        val json= JSONObject()
        json.put("modelId",modelId)
        json.put("name",name)
        json.put("screenResolution",screenResolution)
        json.put("cpuModel",cpuModel)
        json.put("ramSize",ramSize)
        json.put("storageCapacity",storageCapacity)
        json.put("batteryCapacity",batteryCapacity)
        json.put("operatingSystem",operatingSystem)
        json.put("cameraResolution",cameraResolution)
        json.put("weight",weight)
        json.put("dimensions",dimensions)
        json.put("status",status)
        json.put("picture",picture)
        json.put("pictureUrl",pictureUrl)
        json.put("userManual",userManual)
        json.put("commonProblem",commonProblem)
        json.put("privacyPolicy",privacyPolicy)
        json.put("userAgreement",userPolicy)
        return json
    }
}
