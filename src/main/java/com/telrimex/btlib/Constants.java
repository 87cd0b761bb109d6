/*
 * Shared constants: pairs of screen request and result codes, numbered setting codes, a fixed
 * device name, and default folder paths under external storage. Each group keeps its own number
 * range, so values in different groups do not overlap.
 */
package com.telrimex.btlib;

import android.os.Environment;

/**
 *
 * Set自己的设备编码,最小为50000
 */
public class Constants {

    public static final int REQUEST_CODE_SYSTEM_PREFERENCE = 10001;		//系统参数页面请求码
    /**
     * Each result code is its request code plus 10000, so 10001 pairs with 20001. A new pair takes
     * the next free suffix in both ranges.
     */
    public static final int RESULT_CODE_SYSTEM_PREFERENCE = 20001;
    public static final int REQUEST_CODE_TARGET = 10002;
    public static final int RESULT_CODE_TARGET = 20002;
    public static final int REQUEST_CODE_DISTURBED = 10003;				//勿扰请求码
    public static final int RESULT_CODE_DISTURBED = 20003;
    public static final int REQUEST_CODE_CONTACT = 10004;				//联系人列表请求码
    public static final int RESULT_CODE_CONTACT = 20004;
    public static final int REQUEST_CODE_SPORT_RECORD = 10005;			//运动记录请求码
    public static final int RESULT_CODE_SPORT_RECORD = 20005;
    public static final int REQUEST_CODE_ALARM = 10006;					//闹钟列表请求码
    public static final int RESULT_CODE_ALARM = 20006;
    public static final int REQUEST_CODE_JQ = 10007;
    public static final int RESULT_CODE_JQ = 20007;
    public static final int REQUEST_CODE_MUSIC = 10008;
    public static final int RESULT_CODE_MUSIC = 20008;
    public static final int REQUEST_CODE_HEART_RATE = 10009;
    public static final int RESULT_CODE_HEART_RATE = 20009;
    public static final int REQUEST_CODE_OXYGEN = 10010;
    public static final int RESULT_CODE_OXYGEN = 20010;
    public static final int REQUEST_CODE_EBOOK = 10011;
    public static final int RESULT_CODE_EBOOK = 20011;
    public static final int REQUEST_CODE_PAPER = 10012;
    public static final int RESULT_CODE_PAPER = 20012;
    public static final int REQUEST_CODE_LONG_SIT = 10013;
    public static final int RESULT_CODE_LONG_SIT = 20013;
    public static final int REQUEST_CODE_DRINK = 10014;
    public static final int RESULT_CODE_DRINK = 20014;
    public static final int REQUEST_CODE_USER_INFO = 10015;
    public static final int RESULT_CODE_USER_INFO = 20015;
    public static final int REQUEST_CODE_INSTALLED_WATCH_FACE = 10016;
    public static final int RESULT_CODE_INSTALLED_WATCH_FACE = 20016;
    public static final int REQUEST_CODE_STEP_COUNT = 10017;
    public static final int RESULT_CODE_STEP_COUNT = 20017;
    public static final int REQUEST_CODE_FUNCTION_BTN_LIST = 10018;
    public static final int RESULT_CODE_FUNCTION_BTN_LIST = 20018;
    /**
     * Last request/result pair, 10019 and 20019. The next pair would be 10020 and 20020, still
     * clear of the 500xx setting codes.
     */
    public static final int REQUEST_CODE_SLEEP_DATA = 10019;
    public static final int RESULT_CODE_SLEEP_DATA = 20019;



    /**
     * Evaluated once when the class loads, from the external storage root at that moment. Each
     * path ends in a slash so a file name can be appended; for example, a root of /x gives
     * /x/Download/.
     */
    public static final String DEFAULT_PATH_DEFAULT = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Download/";
    public static final String BOOK_PATH_DEFAULT = android.os.Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/Book/";
    public static final String MUSIC_PATH_DEFAULT = android.os.Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/Music/";
    public static final String DAIL_PATH_DEFAULT = android.os.Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/dail/";
    public static final String PHOTO_PATH_DEFAULT = Environment.getExternalStorageDirectory()
            .getAbsolutePath() +"/DCIM/";


    /**
     * Kept as one shared string so every use sees the same text.
     */
    public static final String WATCH_BT_NAME = "Hello Plum";





    /**
     * Setting codes run consecutively from 50001, above the 50000 floor noted in the class
     * comment; the blank lines between them do not skip any numbers.
     */
    public static final int SET_CODE_APP_VIEW = 50001;
    public static final int SET_CODE_CUSTOM_KEY = 50002;
    public static final int SET_CODE_CALL_NOTIFY = 50003;

    public static final int SET_CODE_TARGET = 50004;


    public static final int SET_CODE_DISTURBED = 50005;
    public static final int SET_CODE_WEATHER = 50006;
    public static final int SET_CODE_DISTANCE = 50007;

    public static final int SET_CODE_TIME_STYLE = 50008;
    public static final int SET_CODE_AUTO_HR = 50009;
    public static final int SET_CODE_JQ = 50010;
    public static final int SET_CODE_AUTO_OXY = 50011;
    public static final int SET_CODE_PAPER = 50012;
    public static final int SET_CODE_ADD_CONTRACT = 50013;
    public static final int SET_CODE_MODIFY_CONTACT = 50014;

    public static final int SET_CODE_DEL_CONTACT = 50015;
    public static final int SET_CODE_LONG_SIT = 50016;
    public static final int SET_CODE_DRINK = 50017;
    public static final int SET_CODE_ADD_ALARM = 50018;
    public static final int SET_CODE_MODIFY_ALARM = 50019;
    public static final int SET_CODE_DEL_ALARM = 50020;

    public static final int SET_CODE_REBOOT= 50021;
    public static final int SET_CODE_FACTORY= 50022;
    public static final int SET_CODE_USER_INFO= 50023;
    public static final int SET_CODE_DELETE_WATCH_FACE= 50024;
    public static final int SET_CODE_DELETE_MUSIC= 50025;
    public static final int SET_CODE_DELETE_EBOOK= 50026;
    /**
     * Named as a request code but numbered 50027 within the setting range, so it is distinct from
     * the 100xx request codes.
     */
    public static final int REQUEST_CODE_FIND_DEVICE = 50027;

    /** 消息通知 **/
    public static final int SET_CODE_NOTIFY_MSG = 50028;

}
