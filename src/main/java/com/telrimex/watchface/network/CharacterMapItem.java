/*
 * Read-only fastjson target with no setters. Its fields are filled through the converter's
 * non-public field support and stay null when a key is absent.
 */
package com.telrimex.watchface.network;

/**
 * 风格的素材文件：title 为 scale/hour/minute/second（市场风格为背景），fileType 为 image 或 video。
 */
public class CharacterMapItem {
    private String url;
    private String fileType;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getFileType() {
        return fileType;
    }

    public String getTitle() {
        return title;
    }
}
