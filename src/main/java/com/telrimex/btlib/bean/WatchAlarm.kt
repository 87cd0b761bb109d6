/*
 * Reads a watch alarm from a fastjson object and keeps the source object in json. active is read
 * unconditionally and becomes 0 when missing; every other field changes only when its key is
 * present, so without keys repeatCode stays "10" and the rest stay 0 or empty.
 */
package com.telrimex.btlib.bean

import com.alibaba.fastjson.JSONObject

class WatchAlarm {
     val json:JSONObject?
     var active: Int = 0
     var iD: Int = 0
     var repeatCode: String = "10"  // repeat (default 10)
     var ring: Int = 0
     var ring_id: Int = 0
     var time: String = ""
     var title: String = ""

    constructor(jsonObject: JSONObject?) {
        json = jsonObject
        if (jsonObject !=null){
            active = jsonObject.getIntValue("active")
            if (jsonObject.containsKey("iD"))
                iD = jsonObject.getIntValue("iD")
            if (jsonObject.containsKey("repeatCode"))
                repeatCode = jsonObject.getString("repeatCode")
            if (jsonObject.containsKey("ring"))
                ring = jsonObject.getIntValue("ring")
            if (jsonObject.containsKey("ring_id"))
                ring_id = jsonObject.getIntValue("ring_id")
            if (jsonObject.containsKey("time"))
                time = jsonObject.getString("time")
            if (jsonObject.containsKey("title"))
                title = jsonObject.getString("title")
        }
    }

}
