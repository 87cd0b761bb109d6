/*
 * Holds the watch's device information parsed from a fastjson object and passes it between
 * components as a Parcelable. Numeric fields are read unconditionally, while each string field is
 * read only when its key exists. No setters exist, so the values never change after construction.
 * The parcel constructor mirrors writeToParcel field for field, in the same order.
 */
package com.telrimex.btlib.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 手表的基本信息（电量、品牌、型号、版本、mac、imei、sn、屏幕宽高），来自10001的回复
 */
public class Common implements Parcelable {
    private int battery;
    private String brand = "";
    private String model = "";
    private String version = "";
    private String mac = "";
    private String imei = "";
    private String sn = "";
    private int width;
    private int height;

    /**
     * json为null时全部保持默认值；缺少的字段也保持默认值
     */
    public Common(JSONObject json) {
        if (json == null) return;
        // getIntValue returns 0 for a missing or null key, so an absent battery, width or height
        // reads as 0 instead of throwing.
        battery = json.getIntValue("battery");
        // A key that is present with a JSON null value still overwrites the empty-string default,
        // leaving that string null.
        if (json.containsKey("brand")) brand = json.getString("brand");
        if (json.containsKey("model")) model = json.getString("model");
        if (json.containsKey("version")) version = json.getString("version");
        if (json.containsKey("mac")) mac = json.getString("mac");
        if (json.containsKey("imei")) imei = json.getString("imei");
        if (json.containsKey("sn")) sn = json.getString("sn");
        width = json.getIntValue("width");
        height = json.getIntValue("height");
    }

    protected Common(Parcel in) {
        // The read order must mirror writeToParcel: one int, six strings, then two ints. Any
        // mismatch shifts every field read after it.
        battery = in.readInt();
        brand = in.readString();
        model = in.readString();
        version = in.readString();
        mac = in.readString();
        imei = in.readString();
        sn = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(battery);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeString(version);
        dest.writeString(mac);
        dest.writeString(imei);
        dest.writeString(sn);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Common> CREATOR = new Creator<Common>() {
        @Override
        public Common createFromParcel(Parcel in) {
            return new Common(in);
        }

        @Override
        public Common[] newArray(int size) {
            return new Common[size];
        }
    };

    public int getBattery() {
        return battery;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public String getMac() {
        return mac;
    }

    public String getImei() {
        return imei;
    }

    public String getSn() {
        return sn;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
