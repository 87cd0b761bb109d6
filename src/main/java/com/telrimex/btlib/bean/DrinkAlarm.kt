package com.telrimex.btlib.bean

import com.alibaba.fastjson.JSONObject

/**
 * Drink reminder. times holds eight ';'-separated entries "HH:mm,1|0" (time, enabled).
 */
class DrinkAlarm {
    var isEnable: Int = 0//1:开启 0:关闭
    var repeatCode: String = "10"//10:不重复 8:工作日 9:周末 11:每天，否则为"2,3"这样的星期列表
    var times: String = "08:00,1;10:00,1;12:00,1;14:00,1;16:00,1;18:00,1;20:00,1;22:00,0"

    constructor()

    /**
     * A key that is absent keeps its default.
     */
    constructor(jsonObject: JSONObject) {
        if (jsonObject.containsKey("isEnable"))
            isEnable = jsonObject.getIntValue("isEnable")
        if (jsonObject.containsKey("repeatCode"))
            repeatCode = jsonObject.getString("repeatCode")
        if (jsonObject.containsKey("times"))
            times = jsonObject.getString("times")
    }
}
