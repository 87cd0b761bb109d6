/*
 * Parses one step entry from a fastjson object, defaulting missing fields to 0 or an empty today.
 */
package com.telrimex.btlib.bean

import com.alibaba.fastjson.JSONObject

class StepRecord(jsonObject: JSONObject?) {
    var today: String =""
    var id = 0
    var step = 0
    var date: Long = 0
    init {
        if (jsonObject != null) {
            this.id = jsonObject.getIntValue("id")
            this.today = jsonObject.getString("today") ?: ""
            step = jsonObject.getIntValue("step")
            // Counts outside 0..100000 are reset to 0, so 150000 becomes 0.
            if (step >100000|| step < 0){//防止数据错误
                step = 0;
            }
            date = jsonObject.getLongValue("date")

        }
    }
}
