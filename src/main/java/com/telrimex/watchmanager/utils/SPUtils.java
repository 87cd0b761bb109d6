/*
 * Persists the user profile, app settings and per-device watch data in one private
 * SharedPreferences file, storing structured values as JSON text. The typed put, get, remove and
 * clear helpers in the middle of the class are what the other methods go through. Every write uses
 * apply(), so later reads in the same process see the new value at once while the disk write
 * happens in the background. Device entries are keyed by the MAC string, often with a date string
 * and a suffix appended with no separator, so callers must pass identical strings when saving and
 * loading. Where a reader catches parse errors, it falls back to a blank bean or an empty list.
 */
package com.telrimex.watchmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.telrimex.btlib.bean.EBook;
import com.telrimex.btlib.bean.Music;
import com.telrimex.btlib.bean.NotifyApp;
import com.telrimex.btlib.bean.SleepRecord;
import com.telrimex.btlib.bean.StepRecord;
import com.telrimex.btlib.bean.WatchAlarm;
import com.telrimex.btlib.bean.WatchContact;
import com.telrimex.btlib.bean.WatchHeartRate;
import com.telrimex.btlib.bean.WatchOxygen;
import com.telrimex.btlib.bean.WatchServerInfo;
import com.telrimex.btlib.bean.WatchSportRecord;
import com.telrimex.btlib.event.DevicePreference;
import com.telrimex.watchface.utils.WatchFaceConfig;
import com.telrimex.watchmanager.bean.UserBean;
import com.telrimex.watchmanager.bean.WatchInstallFace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPUtils {

    /**
     * Name of the one preferences file that every helper reads and writes; renaming it would leave
     * all previously stored values unreachable.
     */
    public static final String SP_NAME = "zm_watch_manager";

    /**
     * Key prefixes for isOverDays; the caller's tag is appended, so each tag keeps its own
     * last-check year and day.
     */
    private static final String LAST_CHECK_YEAR = "lcYear";
    private static final String LAST_CHECK_DAY = "lcDay";
    private static final String LAST_ACTION_TIME = "laTime";

    public static final String IS_CLICK_NOTIFICATION_PERMISSION_TIP = "is_click_notification_permission";
    public static final String IS_NOTIFICATION_DIALOG_SHOW = "show_notification_dialog_tip";

    /**
     * A fresh lookup on every call rather than a cached field; MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reports whether at least the given number of days have passed since the date stored for tag,
     * comparing calendar year first and then day of year. Both stored values default to 0, so a
     * tag that was never recorded counts as over. Example: the stored year is the current year,
     * stored day 100 and days 7; today's day 107 gives true and day 106 gives false. Any later
     * calendar year returns true whatever the day gap is.
     */
    public static boolean isOverDays(Context context, String tag, int days) {
        int lastYear = getInt(context, LAST_CHECK_YEAR + tag);
        int lastDay = getInt(context, LAST_CHECK_DAY + tag);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int day = c.get(Calendar.DAY_OF_YEAR);
        if (year > lastYear) {
            return true;
        } else return year == lastYear && day >= lastDay + days;
    }

    /**
     * Serialises the profile into one JSON object under user_info, replacing the whole previous
     * profile. Android's JSONObject.put drops a key whose value is null, so getUserInfo falls back
     * to its default for that field. If a put throws, the remaining fields are skipped, but the
     * partial object is still written.
     */
    public static void saveUserInfo(Context context, UserBean value) {
        JSONObject info = new JSONObject();
        try {
            info.put("name", value.getName());
            info.put("sex", value.getSex());
            info.put("height", value.getHeight());
            info.put("weight", value.getWeight());
            info.put("birthday", value.getBirthday());
            info.put("targetCalorie", value.getTargetCalorie());
            info.put("targetDistance", value.getTargetDistance());
            info.put("targetStep", value.getTargetStep());
            info.put("targetSleep", value.getTargetSleep());
            info.put("targetSportTime", value.getTargetSportTime());
            info.put("user_id", value.getUserId());
            info.put("user_token", value.getToken());
            info.put("user_avatar", value.getAvatarUrl());
            info.put("local_user_avatar", value.getLocalAvatarPath());
            info.put("user_phone", value.getAccount());
            info.put("user_country_code", value.getCountryCode());
            info.put("user_email", value.getEmail());
            // The expiry value is stored under user_status and read back under that same key with
            // optLong, so the key names on both sides must change together.
            info.put("user_status", value.getExpiresIn());
            info.put("bindDevice", value.getBindDeviceMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putString(context, "user_info", info.toString());
    }

    /**
     * Rebuilds a UserBean from the user_info text and returns a blank bean, never null, when
     * nothing is stored. The opt getters do not throw, so only malformed stored text reaches the
     * catch; because parsing is the first step, that case also yields a blank bean.
     */
    public static UserBean getUserInfo(Context context) {
        String info = getString(context, "user_info");
        if (info == null || info.isEmpty()) {
            return new UserBean();
        }
        UserBean userBean = new UserBean();
        try {
            JSONObject json = new JSONObject(info);
            userBean.setName(json.optString("name"));
            userBean.setSex(json.optInt("sex"));
            userBean.setHeight(json.optString("height"));
            userBean.setWeight(json.optString("weight"));
            userBean.setBirthday(json.optString("birthday"));
            // These defaults apply only when the key is absent. For example, a profile saved
            // without a step target reads back with targetStep "10000", and a missing sleep target
            // reads back as "480".
            userBean.setTargetCalorie(json.optString("targetCalorie", "200"));
            userBean.setTargetDistance(json.optString("targetDistance", "3000"));
            userBean.setTargetStep(json.optString("targetStep", "10000"));
            userBean.setTargetSleep(json.optString("targetSleep", "480"));
            userBean.setTargetSportTime(json.optString("targetSportTime", "90"));
            userBean.setUserId(json.optString("user_id"));
            userBean.setToken(json.optString("user_token"));
            userBean.setAvatarUrl(json.optString("user_avatar"));
            userBean.setLocalAvatarPath(json.optString("local_user_avatar"));
            userBean.setAccount(json.optString("user_phone"));
            userBean.setCountryCode(json.optString("user_country_code"));
            userBean.setEmail(json.optString("user_email"));
            userBean.setExpiresIn(json.optLong("user_status"));
            userBean.setBindDeviceMac(json.optString("bindDevice"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userBean;
    }

    /**
     * Each of these shortcut getters parses the whole stored profile again just to return one
     * field.
     */
    public static String getUserAccount(Context context) {
        return getUserInfo(context).getAccount();
    }

    public static String getUserToken(Context context) {
        return getUserInfo(context).getToken();
    }

    public static String getUserCountryCode(Context context) {
        return getUserInfo(context).getCountryCode();
    }

    public static String getUserAvatar(Context context) {
        return getUserInfo(context).getAvatarUrl();
    }

    public static void setAllowNotification(Context context, boolean allow) {
        putBoolean(context, "allowNotify", allow);
    }

    /**
     * Defaults to true, so notifications count as allowed until false has been stored.
     */
    public static boolean getAllowNotification(Context context) {
        return getBoolean(context, "allowNotify", true);
    }

    /**
     * value must not be null. Its JSON form is stored as text so that getWatchServerInfo can pass
     * it back to the WatchServerInfo constructor.
     */
    public static void saveWatchServerInfo(Context context, WatchServerInfo value) {
        putString(context, "watch_server_info", value.toJSon().toString());
    }

    /**
     * Keeps the identity fields copied below, wipes the entire preferences file, then writes back
     * show_privacy, the trimmed profile and the account key. Targets and bindDevice are not
     * copied, so afterwards they read as getUserInfo's defaults or blanks. The profile has to be
     * read before the clear, or the copy would see an empty store. Because apply() updates the
     * in-memory map immediately, the puts that follow land after the clear.
     */
    public static void clearWatchServerInfo(Context context) {
        putString(context, "watch_server_info", "{}");
        UserBean userBean = getUserInfo(context);
        UserBean newBean = new UserBean();
        newBean.setAccount(userBean.getAccount());
        newBean.setBirthday(userBean.getBirthday());
        newBean.setEmail(userBean.getEmail());
        newBean.setName(userBean.getName());
        newBean.setSex(userBean.getSex());
        newBean.setHeight(userBean.getHeight());
        newBean.setWeight(userBean.getWeight());
        newBean.setCountryCode(userBean.getCountryCode());
        newBean.setToken(userBean.getToken());
        newBean.setExpiresIn(userBean.getExpiresIn());
        newBean.setUserId(userBean.getUserId());
        newBean.setAvatarUrl(userBean.getAvatarUrl());
        newBean.setLocalAvatarPath(userBean.getLocalAvatarPath());
        // Removes every key, including the notification list, device data and the
        // watch_server_info value written above; getWatchServerInfo's own "{}" default then gives
        // the same result.
        getSP(context).edit().clear().apply();
        putBoolean(context,"show_privacy", true);
        saveUserInfo(context, newBean);
        putString(context, "account", newBean.getAccount());
    }

    /**
     * An absent key parses as "{}". Only malformed text reaches the catch, which yields the
     * no-argument WatchServerInfo.
     */
    public static WatchServerInfo getWatchServerInfo(Context context) {
        String info = getString(context, "watch_server_info", "{}");
        try {
            JSONObject json = new JSONObject(info);
            return new WatchServerInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new WatchServerInfo();
    }

    public static void setSendSms(Context context, boolean send) {
        putBoolean(context, "sendSms", send);
    }

    /**
     * Defaults to true until false has been stored, the same as getAllowNotification.
     */
    public static boolean getSendSms(Context context) {
        return getBoolean(context, "sendSms", true);
    }

    /**
     * 添加通知app包名
     */
    public static void addNotifyApp(Context context, String pkgName) {
        // Reads the current list, which is the default package list while nothing is stored yet,
        // so the first add also persists those defaults. The whole array is rewritten on each
        // call, and a package that is already present leaves the content unchanged.
        List<String> list = getNotifyAppList(context);
        if (!list.contains(pkgName)) {
            list.add(pkgName);
        }
        JSONArray jsonArray = new JSONArray();
        for (String pkg : list) {
            jsonArray.put(pkg);
        }
        putString(context, "notifyAppList", jsonArray.toString());
    }

    public static void removeNotifyApp(Context context, String pkgName) {
        // List.remove(Object) drops only the first equal entry. A name that is not in the list
        // still causes a rewrite, which stores the defaults explicitly when the key was unset.
        List<String> list = getNotifyAppList(context);
        list.remove(pkgName);
        JSONArray jsonArray = new JSONArray();
        for (String pkg : list) {
            jsonArray.put(pkg);
        }
        putString(context, "notifyAppList", jsonArray.toString());
    }

    /**
     * The NotifyAppUtils default applies only while the key is absent. A stored empty string, an
     * empty array or malformed text each return a new empty list, so callers never receive null.
     */
    public static List<String> getNotifyAppList(Context context) {
        String allow = getString(context, "notifyAppList", NotifyAppUtils.getDefaultAppNotifyPkgList());
        if (allow.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<String> list = new ArrayList<>();
            JSONArray apps = new JSONArray(allow);
            if (apps.length() > 0) {
                for (int i = 0; i < apps.length(); i++) {
                    list.add(apps.optString(i));
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Every write commits with apply(). The in-memory value changes at once and the file is
     * written later, so a process killed right after a put may lose that write.
     */
    public static void putString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).apply();
    }

    /**
     * An absent key reads as an empty string, which is why the callers here test for emptiness
     * rather than for null.
     */
    public static String getString(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSP(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns zero when the key is absent; isOverDays relies on this for tags that were never
     * recorded.
     */
    public static int getInt(Context context, String key) {
        return getSP(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSP(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Absent keys read as false, 0 or 0F in this one-argument variant and in the long and float
     * getters below.
     */
    public static boolean getBoolean(Context context, String key) {
        return getSP(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSP(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSP(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getSP(context).getLong(key, 0);
    }

    public static void putFloat(Context context, String key, float value) {
        getSP(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key) {
        return getSP(context).getFloat(key, 0F);
    }

    public static void remove(Context context, String key) {
        getSP(context).edit().remove(key).apply();
    }

    /**
     * Wipes every key in the file, the same step clearWatchServerInfo takes before restoring the
     * profile.
     */
    public static void clear(Context context) {
        getSP(context).edit().clear().apply();
    }

    /**
     * Tells an absent key apart from one stored with its default value, which the typed getters
     * cannot do.
     */
    public static boolean contains(Context context, String key) {
        return getSP(context).contains(key);
    }

    /**
     * Keeps a single slot: the MAC is stored next to the preference, so saving for another device
     * replaces the previous device's entry. As a side effect, it pushes the common width and
     * height into WatchFaceConfig's default size, and skips that when getCommon() is null.
     * preference must not be null.
     */
    public static void saveDevicePreference(Context context, String mac, DevicePreference preference) {
        JSONObject json = new JSONObject();
        try {
            json.put("mac", mac);
            json.put("devicePreference", preference.toJson());
            if (preference.getCommon() != null) {
                WatchFaceConfig.setDefaultSize(preference.getCommon().getWidth(), preference.getCommon().getHeight());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putString(context, "device_preference", json.toString());
    }

    /**
     * Returns the stored preference only when its stored MAC equals mac. An empty store, another
     * device's MAC or malformed outer JSON each give a preference backed by an empty fastjson
     * object. mac must not be null, because equals is called on it. The outer wrapper is read with
     * org.json and the inner value is parsed again with fastjson.
     */
    public static DevicePreference getDevicePreference(Context context, String mac) {
        String info = getString(context, "device_preference");
        if (info.isEmpty()) {
            return new DevicePreference(new com.alibaba.fastjson.JSONObject());
        }
        try {
            JSONObject json = new JSONObject(info);
            if (mac.equals(json.optString("mac"))) {
                return new DevicePreference(JSON.parseObject(json.optString("devicePreference")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new DevicePreference(new com.alibaba.fastjson.JSONObject());
    }

    /**
     * alarm is stored as given and must be a JSON array of objects for getAlarmList to read it
     * back.
     */
    public static void saveAlarm(Context context, String mac, String alarm) {
        putString(context, mac + "_alarm", alarm);
    }

    /**
     * A missing key parses as an empty array. Stored text that fastjson cannot parse is caught and
     * leaves the list empty.
     */
    public static ArrayList<WatchAlarm> getAlarmList(Context context, String mac) {
        ArrayList<WatchAlarm> alarms = new ArrayList<>();
        try {
            com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(SPUtils.getString(context, mac + "_alarm", "[]"));
            for (int i = 0; i < jsonArray.size(); i++) {
                alarms.add(new WatchAlarm(jsonArray.getJSONObject(i)));
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        return alarms;
    }

    /**
     * The argument order here is info, then date, while saveOxygen and saveSportRecord take date,
     * then info. The key joins mac, date and the suffix with no separator.
     */
    public static void saveHeartRate(Context context, String mac, String info, String date) {
        Log.d("SPUtils", "saveHeartRate: " + mac +  date + "_heart_rate");
        putString(context, mac + date + "_heart_rate", info);
    }

    /**
     * Returns null when nothing is stored for this device and date, but an empty list when the
     * stored object has no heartRecordList, so callers can tell a day with no entry from a stored
     * empty one. The stored text is expected to be a JSON object holding heartRecordList and an
     * auto value. A fastjson parse error is not caught here and propagates to the caller.
     */
    public static ArrayList<WatchHeartRate> getHeartRateList(Context context, String mac, String date) {
        String json = getString(context, mac + date+ "_heart_rate");
        Log.d("SPUtils", "getHeartRateList: " +  json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ArrayList<WatchHeartRate> list = new ArrayList<>();
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject != null) {
            com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("heartRecordList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    list.add(new WatchHeartRate(jsonArray.getJSONObject(i)));
                }
            }
        }
        return list;
    }

    /**
     * Reads the auto field from the entry getHeartRateList uses. getIntValue gives 0 when the
     * field is missing, and 0 is also returned when parsing yields no object.
     */
    public static int getHeartRateAutoState(Context context, String mac, String date) {
        String json = getString(context, mac + date +"_heart_rate");
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject != null) {
            return jsonObject.getIntValue("auto");
        }
        return 0;
    }

    /**
     * Stores info under mac + date + "_oxygen"; getOxygenList and getOxygenAutoState must receive
     * the same mac and date strings.
     */
    public static void saveOxygen(Context context, String mac, String date, String info) {
        Log.i("SPUtils", "saveOxygen: " + mac + date + "_oxygen");
        putString(context, mac + date + "_oxygen", info);
    }

    /**
     * Same contract as getHeartRateList: null when nothing is stored, and an empty list when the
     * object lacks oxygenRecordList.
     */
    public static ArrayList<WatchOxygen> getOxygenList(Context context, String mac, String date) {
        String json = getString(context, mac + date + "_oxygen");
        Log.i("SPUtils", "getOxygenList: " + mac + date + "_oxygen");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ArrayList<WatchOxygen> list = new ArrayList<>();
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject != null) {
            com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("oxygenRecordList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    list.add(new WatchOxygen(jsonArray.getJSONObject(i)));
                }
            }
        }
        return list;
    }

    /**
     * Returns 0 both when the auto field is missing and when parsing yields no object.
     */
    public static int getOxygenAutoState(Context context, String mac, String date) {
        String json = getString(context, mac + date +"_oxygen");
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject != null) {
            return jsonObject.getIntValue("auto");
        }
        return 0;
    }

    /**
     * Sport records are stored as a top-level JSON array, unlike the heart-rate and oxygen
     * entries, which are objects wrapping a list.
     */
    public static void saveSportRecord(Context context, String mac, String date, String info) {
        putString(context, mac + date + "_sportRecord", info);
    }

    /**
     * null means nothing is stored for this device and date. Otherwise each array element becomes
     * one WatchSportRecord, in stored order.
     */
    public static ArrayList<WatchSportRecord> getLastSportRecord(Context context, String mac, String date) {
        String json = getString(context, mac + date +"_sportRecord");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ArrayList<WatchSportRecord> list = new ArrayList<>();
        com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(json);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                list.add(new WatchSportRecord(jsonArray.getJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * code is stored as given under the device's _JQRecord key.
     */
    public static void saveJQ(Context context, String mac, String code) {
        putString(context, mac + "_JQRecord", code);
    }

    /**
     * A missing key parses as an empty array, and malformed stored text yields an empty list.
     */
    public static ArrayList<Music> getSendMusicList(Context context, String mac) {
        ArrayList<Music> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getString(context, mac + "_sendMusic", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(new Music(array.optJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The title acts as the identity: a Music whose title is already stored is not added again,
     * even if its other fields differ. The array is written back in both cases.
     */
    public static void addSendMusic(Context context, String mac, Music music) {
        try {
            JSONArray array = new JSONArray(getString(context, mac + "_sendMusic", "[]"));
            boolean contains = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json.optString("title").equals(music.getTitle())) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                array.put(music.toJson());
            }
            putString(context, mac + "_sendMusic", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the array without each entry whose title equals title, so every entry sharing that
     * title is removed.
     */
    public static void removeSendMusic(Context context, String mac, String title) {
        try {
            JSONArray array = new JSONArray(getString(context, mac + "_sendMusic", "[]"));
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (!json.optString("title").equals(title)) {
                    newArray.put(json);
                }
            }
            putString(context, mac + "_sendMusic", newArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an empty array rather than removing the key; readers treat both the same through
     * their "[]" default.
     */
    public static void clearSendMusic(Context context, String mac) {
        putString(context, mac + "_sendMusic", "[]");
    }

    /**
     * The stored value is a plain JSON array of file-name strings, one per image.
     */
    public static ArrayList<String> getSendPicList(Context context, String mac) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getString(context, mac + "_sendImage", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * File names are compared by exact string equality. Adding a name that is already present
     * leaves the array unchanged but still rewrites it.
     */
    public static void addSendPic(Context context, String mac, String fileName) {
        try {
            JSONArray array = new JSONArray(getString(context, mac + "_sendImage", "[]"));
            boolean contains = false;
            for (int i = 0; i < array.length(); i++) {
                String name = array.optString(i);
                if (fileName.equals(name)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                array.put(fileName);
            }
            putString(context, mac + "_sendImage", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops each occurrence of fileName. fileName must not be null, because equals is called on
     * it.
     */
    public static void removeSendPic(Context context, String mac, String fileName) {
        try {
            JSONArray array = new JSONArray(getString(context, mac + "_sendImage", "[]"));
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                String name = array.optString(i);
                if (!fileName.equals(name)) {
                    newArray.put(name);
                }
            }
            putString(context, mac + "_sendImage", newArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<EBook> getSendEBookList(Context context, String mac) {
        ArrayList<EBook> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getString(context, mac + "_sendEBook", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(new EBook(array.optJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The book name acts as the identity, so a second EBook with an existing name is not appended.
     */
    public static void addSendEBook(Context context, String mac, EBook eBook) {
        try {
            JSONArray array = new JSONArray(getString(context, mac + "_sendEBook", "[]"));
            boolean contains = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json.optString("name").equals(eBook.getName())) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                array.put(eBook.toJson());
            }
            putString(context, mac + "_sendEBook", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearSendEBook(Context context, String mac) {
        putString(context, mac + "_sendEBook", "[]");
    }

    /**
     * Rebuilds the array without each entry whose name equals name.
     */
    public static void removeSendEBook(Context context, String mac, String name) {
        try {
            JSONArray array = new JSONArray(getString(context, mac + "_sendEBook", "[]"));
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (!json.optString("name").equals(name)) {
                    newArray.put(json);
                }
            }
            putString(context, mac + "_sendEBook", newArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing was stored for this device and date. It returns an empty list when
     * the text fails to parse or any StepRecord constructor throws, since the catch covers every
     * exception and discards records already built.
     */
    public static ArrayList<StepRecord> getLastStepRecord(Context context, String mac, String date) {
        String stepRecordStr = getString(context, mac + date + "_lastStepCount");
        if (TextUtils.isEmpty(stepRecordStr)) {
            return null;
        }
        try {
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(stepRecordStr);
            ArrayList<StepRecord> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                list.add(new StepRecord(array.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * lastStepRecord must be a JSON array of objects, the shape that getLastStepRecord parses.
     */
    public static void setLastStepRecord(Context context, String mac, String date, String lastStepRecord) {
        putString(context, mac + date + "_lastStepCount", lastStepRecord);
    }

    public static void setLastSleepRecord(Context context, String mac, String date, String lastSleepRecord) {
        putString(context, mac + date + "_lastSleepRecord", lastSleepRecord);
    }

    /**
     * Same contract as getLastStepRecord: null when absent, and an empty list on any failure.
     */
    public static ArrayList<SleepRecord> getLastSleepRecord(Context context, String mac, String date) {
        String stepRecordStr = getString(context, mac + date + "_lastSleepRecord");
        if (TextUtils.isEmpty(stepRecordStr)) {
            return null;
        }
        try {
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(stepRecordStr);
            ArrayList<SleepRecord> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                list.add(new SleepRecord(array.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Contacts use one global key rather than a per-device one, so every MAC shares this list. An
     * absent key reads as "[]", and any exception drops the partly built list and returns an empty
     * one.
     */
    public static ArrayList<WatchContact> getLastWatchContactList(Context context) {
        String list = getString(context, "watchContactList", "[]");
        try {
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(list);
            ArrayList<WatchContact> contacts = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                contacts.add(new WatchContact(array.getJSONObject(i)));
            }
            return contacts;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Installed faces are kept per device under mac + "_lastInstallWatchFace", with the same
     * empty-list fallback on any failure.
     */
    public static ArrayList<WatchInstallFace> getLastWatchInstallFaceList(Context context, String mac) {
        String list = getString(context, mac + "_lastInstallWatchFace", "[]");
        try {
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(list);
            ArrayList<WatchInstallFace> faces = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                faces.add(new WatchInstallFace(array.getJSONObject(i)));
            }
            return faces;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Builds each NotifyApp by hand from name, an optional icon and packageName. fastjson's
     * getString gives null for a missing name or packageName instead of throwing. As in the other
     * list readers here, any exception yields an empty list.
     */
    public static ArrayList<NotifyApp> getLastWatchCustomKeyList(Context context) {
        String list = getString(context, "lastWatchCustomKeyList", "[]");
        try {
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(list);
            ArrayList<NotifyApp> customKeys = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                NotifyApp notifyApp = new NotifyApp();
                com.alibaba.fastjson.JSONObject jsonObject = array.getJSONObject(i);
                notifyApp.setName(jsonObject.getString("name"));
                // Without an icon field, setIconBase64 is not called, and the icon keeps whatever
                // value the no-argument NotifyApp constructor sets.
                if (jsonObject.containsKey("icon")) {
                    notifyApp.setIconBase64(array.getJSONObject(i).getString("icon"));
                }
                notifyApp.setPkyName(array.getJSONObject(i).getString("packageName"));
                customKeys.add(notifyApp);
            }
            return customKeys;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
