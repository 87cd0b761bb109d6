package com.telrimex.watchmanager.utils;

import com.telrimex.btlib.bean.NotifyApp;
import com.telrimex.watchmanager.R;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The apps whose notifications can be forwarded to the watch (NotificationSettingActivity lists
 * them, NotifyService forwards those switched on).
 */
public class NotifyAppUtils {

    /** {package name, label} with the icon at the same index in ICONS. */
    private static final String[][] APPS = {
            {"com.tencent.mm", "WeChat"},
            {"com.tencent.mobileqq", "QQ"},
            {"com.whatsapp", "WhatsApp"},
            {"com.facebook.katana", "Facebook"},
            {"com.facebook.orca", "Messenger"},
            {"com.instagram.android", "Instagram"},
            {"com.twitter.android", "X"},
            {"org.telegram.messenger", "Telegram"},
            {"jp.naver.line.android", "LINE"},
            {"com.skype.raider", "Skype"},
            {"com.snapchat.android", "Snapchat"},
            {"com.linkedin.android", "LinkedIn"},
            {"com.google.android.gm", "Gmail"},
            {"com.viber.voip", "Viber"},
            {"com.kakao.talk", "KakaoTalk"},
            {"com.zing.zalo", "Zalo"},
            {"com.pinterest", "Pinterest"},
            {"com.tumblr", "Tumblr"},
            {"com.alibaba.android.rimet", "DingTalk"},
    };
    private static final int[] ICONS = {
            R.mipmap.wechat, R.mipmap.qq, R.mipmap.whatsap, R.mipmap.facebook, R.mipmap.messenger,
            R.mipmap.instagram, R.mipmap.twitter, R.mipmap.telegram, R.mipmap.line, R.mipmap.skype,
            R.mipmap.snapchat, R.mipmap.linkedln, R.mipmap.gmail, R.mipmap.viber, R.mipmap.kakaotalk,
            R.mipmap.zalo, R.mipmap.pinterest, R.mipmap.tumblr, R.mipmap.dingding,
    };

    /** A new list on every call, every app switched off (the caller sets isOn). */
    public static ArrayList<NotifyApp> getNotifyAppList() {
        ArrayList<NotifyApp> list = new ArrayList<>();
        for (int i = 0; i < APPS.length; i++) {
            list.add(new NotifyApp(ICONS[i], APPS[i][1], false, APPS[i][0], "", null));
        }
        return list;
    }

    /** The packages switched on before the user changes anything (all of them), as a JSON array. */
    public static String getDefaultAppNotifyPkgList() {
        JSONArray array = new JSONArray();
        for (String[] app : APPS) {
            array.put(app[0]);
        }
        return array.toString();
    }
}
