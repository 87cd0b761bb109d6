/*
 * Parses one sleep segment from a fastjson object; the Value getters give 0 for missing keys.
 * Times are minutes of the day, so startTime 1380 with endTime 60 runs from 23:00 past midnight to
 * 01:00.
 */
package com.telrimex.btlib.bean

import com.alibaba.fastjson.JSONObject

class SleepRecord(jsonObject: JSONObject?) {
    var id: Long = 0;
    var date: Long = 0;
    var startTime = 0 ///当天的分钟数
    var endTime = 0 //当天的分钟数，小于startTime表示跨过零点
    var sleepType = 0 //睡眠类型 0：清醒 1：动眼 2：核心 其他：深度
    var heartRate = 0;   //心率

    init {
        if (jsonObject != null) {
            this.id = jsonObject.getLongValue("id")
            this.date = jsonObject.getLongValue("date")
            this.startTime = jsonObject.getIntValue("startTime")
            this.endTime = jsonObject.getIntValue("endTime")
            this.sleepType = jsonObject.getIntValue("sleepType")
            this.heartRate = jsonObject.getIntValue("heartRate")
        }
    }
}
