/*
 * Carries one song between screens as a Parcelable, and through toJson and the JSON constructor
 * stores only its title in a sent-songs record. The parcel constructor must read fields in exactly
 * the order writeToParcel writes them: id, title, letter, data, size, isSend. Adding or reordering
 * a field means changing both methods together; otherwise every later field is read from the wrong
 * position.
 */
package com.telrimex.btlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐：手机媒体库的一首歌或手表上的一首歌（手表只给出title）
 */
public class Music implements Parcelable {
    private int id;
    private String title = "";
    private String letter = "#";
    private String data = "";
    private long size;
    private boolean isSend;

    public Music() {
    }

    /**
     * 从已发送记录（toJson的结果）恢复，json为null时保持默认值
     */
    public Music(JSONObject json) {
        // Only the title survives the JSON round trip. id, letter, data, size and isSend stay at
        // their defaults, and a missing key gives an empty title.
        if (json != null) {
            title = json.optString("title");
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    protected Music(Parcel in) {
        id = in.readInt();
        title = in.readString();
        letter = in.readString();
        data = in.readString();
        size = in.readLong();
        // A boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        isSend = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(letter);
        dest.writeString(data);
        dest.writeLong(size);
        dest.writeByte((byte) (isSend ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field. createFromParcel rebuilds a Music from a parcel, for example
     * after it has been put into an Intent or Bundle.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }
}
