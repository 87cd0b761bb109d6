/*
 * Holds the outcome of handling one received fragment: a status code, the package id, a message
 * and a progress percentage, normally built in one step through create.
 */
package com.telrimex.btlib.utils;

public class ReceiveInfo {

    public static final int SUCCESS_MSG_CODE = 200;//成功返回msg
    public static final int SUCCESS_FILE_CODE = 201;//成功返回文件本地地址
    /**
     * Receive passes the literals 100 and 600 instead of DOING_CODE and ERROR_AND_ABANDON, so
     * changing those values here does not change what Receive reports.
     */
    public static final int DOING_CODE = 100;//传输中
    public static final int ERROR_PARAMETER_CODE = 400;//数据传输中参数出错
    public static final int ERROR_TRANSMISSION_CODE = 401;//数据传输中出错
    public static final int ERROR_SERVICE_CODE = 500;//传输出错
    public static final int ERROR_AND_ABANDON = 600;//传输出错弃包
    /**
     * code状态码
     */
    private int code;

    /**
     * 响应信息
     * code = 200，响应信息为消息内容
     * code = 201，响应信息为文件传输状态文字
     * code = 100，响应信息为文件传输状态中文字
     */
    private String msg;
    /**
     * 包id
     */
    private int pkgId;
    /**
     * 传输进度
     */
    private int progress;


    /**
     * Progress runs from 0 to 100; Receive gives 100 on success and 0 on every error.
     */
    public static ReceiveInfo create(int code, int pkgId, String msg, int progress) {
        ReceiveInfo ri = new ReceiveInfo();
        ri.setCode(code);
        ri.setPkgId(pkgId);
        ri.setMsg(msg);
        ri.setProgress(progress);
        return ri;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPkgId() {
        return pkgId;
    }

    public void setPkgId(int pkgId) {
        this.pkgId = pkgId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
