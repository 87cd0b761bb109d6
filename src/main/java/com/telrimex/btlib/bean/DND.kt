package com.telrimex.btlib.bean

import com.alibaba.fastjson.JSONObject

/**
 * Do-not-disturb settings as the watch sent them (20003). The object is kept exactly as passed in.
 */
class DND(val jsonObject: JSONObject) {
}
