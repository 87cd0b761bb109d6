/*
 * Describes a txt e-book picked from the phone's media files. toJson and the JSON constructor
 * carry only the name, so a restored book has id 0, size 0, an empty path and letter "#".
 */
package com.telrimex.btlib.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 电子书（txt文件）：名称、路径、排序用的首字母
 */
public class EBook {
    private long id;
    private long size;
    private String name = "";
    private String path = "";
    private String letter = "#";

    public EBook() {
    }

    /**
     * 来自媒体库的文件：名称取文件名，首字母为A-Z之一，否则为"#"
     */
    public EBook(long id, long size, String path) {
        this.id = id;
        this.size = size;
        this.path = path;
        this.name = new File(path).getName();
        // Only the first character is tested, after upper-casing: "abc.txt" gives "A", while
        // "1abc.txt" gives "#". An empty name skips substring, which would throw on an empty
        // string.
        String first = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        this.letter = first.matches("[A-Z]") ? first : "#";
    }

    /**
     * 从已发送记录（toJson的结果）恢复，json为null时保持默认值
     */
    public EBook(JSONObject json) {
        if (json != null) {
            // optString returns an empty string when "name" is missing, so name never becomes null
            // here.
            name = json.optString("name");
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLetter() {
        return letter;
    }
}
