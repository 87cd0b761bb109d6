/*
 * Plain holder for the three header values. Every field starts as null until its setter runs, and
 * nothing here computes or checks the md5.
 */
package com.telrimex.btlib.utils;

/**
 * 消息头：类型、消息体的md5、扩展信息（文件名等），以JSON形式放在每条消息的消息体之前
 */
public class SendInfo {
    private String type;
    private String md5;
    private String extend;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
