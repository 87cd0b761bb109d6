/*
 * Holds the long-sitting reminder settings as plain values. The fastjson constructor reads a
 * settings object key by key, and the getters and setters let callers edit single values
 * afterwards.
 */
package com.telrimex.btlib.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 久坐提醒：开关、间隔分钟、重复（同闹钟的repeatCode）、开始/结束时间 "HH:mm"
 */
public class LongSitAlarm {
    /**
     * The enabled flag is stored as an int, not a boolean. Together the defaults describe a
     * disabled reminder every 30 minutes, from 09:00 to 18:00, with repeatCode "10".
     */
    private int isEnable = 0;
    private int intervalTime = 30;
    private String repeatCode = "10";
    private String startTime = "09:00";
    private String endTime = "18:00";

    public LongSitAlarm() {
    }

    /**
     * 缺少的字段保持默认值
     */
    public LongSitAlarm(JSONObject json) {
        // A key that is present but holds JSON null still replaces the default: getIntValue yields
        // 0 and getString yields null.
        if (json.containsKey("isEnable")) isEnable = json.getIntValue("isEnable");
        if (json.containsKey("intervalTime")) intervalTime = json.getIntValue("intervalTime");
        if (json.containsKey("repeatCode")) repeatCode = json.getString("repeatCode");
        if (json.containsKey("startTime")) startTime = json.getString("startTime");
        if (json.containsKey("endTime")) endTime = json.getString("endTime");
    }

    /**
     * Despite the boolean-style name, this returns the raw int flag.
     */
    public int isEnable() {
        return isEnable;
    }

    public void setEnable(int enable) {
        isEnable = enable;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getRepeatCode() {
        return repeatCode;
    }

    public void setRepeatCode(String repeatCode) {
        this.repeatCode = repeatCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
