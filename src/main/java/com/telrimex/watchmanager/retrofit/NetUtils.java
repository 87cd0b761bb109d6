/*
 * Runs the watch-face store, watch-info and app-update requests against one fixed server and turns
 * each reply into the callback's bean type. Each public method builds a service, adds the current
 * locale's language and country, and hands the call and a parser to enqueue. enqueue routes every
 * outcome to a single onSuccess or onFail of the caller's HttpCallBack. The only shared state is
 * the lazily built OkHttpClient, reused by every service instance.
 */
package com.telrimex.watchmanager.retrofit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telrimex.btlib.bean.WatchApp;
import com.telrimex.btlib.bean.WatchServerInfo;
import com.telrimex.btlib.utils.MyLog;
import com.telrimex.watchmanager.bean.AppUpdateInfo;
import com.telrimex.watchmanager.bean.WallPaper;
import com.telrimex.watchmanager.bean.WallPaperType;
import com.telrimex.watchmanager.utils.SPUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 网络请求基类：账号服务器的 OkHttpClient，表盘商店/手表信息/应用更新的请求。
 * 返回的信封是 {code, msg, data}，code 为 200 时把 data 交给 bean 的构造函数。
 */
public class NetUtils {
    private static final String TAG = "NetUtils";
    private static final String BASE_URL = "http://api.watch-service.example:8080";

    /**
     * Created once on first use and then shared, so all requests use the same connection pool and
     * timeouts.
     */
    private static OkHttpClient userClient;

    /**
     * 请求回调，可能在 OkHttp 线程回调
     */
    public interface HttpCallBack<T> {
        void onSuccess(T t);

        void onFail(String error);
    }

    /**
     * synchronized so that two threads making the first request together still create only one
     * client.
     */
    public static synchronized OkHttpClient getUserClient(Context context) {
        if (userClient == null) {
            userClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return userClient;
    }

    /**
     * Returns false when the system gives no ConnectivityManager or there is no active network;
     * otherwise it reports whether that network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static NetRetrofitService getService(Context context) {
        // Each call builds a new Retrofit over the shared client; with no converter added, replies
        // stay raw ResponseBody for enqueue to parse.
        return new Retrofit.Builder().
                baseUrl(BASE_URL).
                client(getUserClient(context)).
                build().create(NetRetrofitService.class);
    }

    private static String lang(Context context) {
        // For a zh-CN locale this gives zh, and area gives cn.
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
    }

    private static String area(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase();
    }

    /**
     * 解析信封，code 为 200 时把 data（可能是对象或数组）交给 parser
     */
    private interface DataParser<T> {
        T parse(Object data) throws Exception;
    }

    private static <T> void enqueue(final String name, Call<ResponseBody> call, final DataParser<T> parser, final HttpCallBack<T> httpCallBack) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MyLog.i(TAG, name + " ---------- onResponse " + response);
                // Retrofit leaves body null for non-2xx replies, so an HTTP error status reaches
                // the caller as onFail("error").
                if (response == null || response.body() == null) {
                    httpCallBack.onFail("error");
                    return;
                }
                T result;
                try {
                    String body = response.body().string();
                    MyLog.i(TAG, name + " ---------- onResponse " + body);
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(body);
                    // getIntValue yields 0 when code is absent, so a reply without code fails with
                    // msg, which may then be null.
                    if (json.getIntValue("code") != 200) {
                        httpCallBack.onFail(json.getString("msg"));
                        return;
                    }
                    // data may be an object, an array or null, and each parser decides which it
                    // accepts.
                    result = parser.parse(json.get("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallBack.onFail("error");
                    return;
                }
                // A parser returning null, whether from absent data or a rejected value, becomes
                // onFail("no data").
                if (result == null) {
                    httpCallBack.onFail("no data");
                } else {
                    // onSuccess runs outside the try, so an exception thrown by the caller's
                    // handler is not turned into a second onFail call.
                    httpCallBack.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MyLog.i(TAG, name + " ---------- onFailure " + t.getMessage());
                // Throwable messages can be null, so onFail may receive null here.
                httpCallBack.onFail(t.getMessage());
            }
        });
    }

    /** fastjson 的 data 转成 bean 构造函数用的 org.json 对象 */
    private static JSONObject toOrgJson(Object data) throws Exception {
        // Serializes the fastjson value to text and parses it again, so the bean constructors get
        // an org.json object with the same fields.
        return data == null ? null : new JSONObject(JSON.toJSONString(data));
    }

    private static List<JSONObject> toOrgJsonList(Object data) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        // Anything other than a JSON array, including null or an object, yields an empty list, so
        // list requests then succeed with no items instead of failing.
        if (data instanceof JSONArray) {
            for (Object item : (JSONArray) data) {
                list.add(toOrgJson(item));
            }
        }
        return list;
    }

    /**
     * 按手表名称获取手表型号信息
     */
    public static void getWatchServerInfo(Context context, HttpCallBack<WatchServerInfo> httpCallBack) {
        // The device name comes from the SPUtils key lastDevName, with an empty default when none
        // is stored.
        String name = SPUtils.getString(context, "lastDevName", "");
        enqueue("getWatchServerInfo", getService(context).getWatchInfo(name, lang(context), area(context)),
                data -> data == null ? null : new WatchServerInfo(toOrgJson(data)), httpCallBack);
    }

    /**
     * 手表应用列表
     */
    public static void getWatchAppListList(Context context, HttpCallBack<List<WatchApp>> httpCallBack) {
        enqueue("getWatchAppListList", getService(context).getWatchWallAppList(lang(context), area(context)),
                data -> {
                    List<WatchApp> list = new ArrayList<>();
                    for (JSONObject json : toOrgJsonList(data)) list.add(new WatchApp(json));
                    return list;
                }, httpCallBack);
    }

    /**
     * @param ids 表盘 id，逗号分隔
     */
    public static void getWatchWallPaperListByIds(Context context, String ids, HttpCallBack<List<WallPaper>> httpCallBack) {
        enqueue("getWatchWallPaperListByIds", getService(context).getWatchWallPaperListByIds(ids, lang(context), area(context)),
                NetUtils::parseWallPapers, httpCallBack);
    }

    public static void getWatchWallPaperListByType(Context context, String typeId, HttpCallBack<List<WallPaper>> httpCallBack) {
        enqueue("getWatchWallPaperListByType", getService(context).getWatchWallPaperListByType(typeId, lang(context), area(context)),
                NetUtils::parseWallPapers, httpCallBack);
    }

    private static List<WallPaper> parseWallPapers(Object data) throws Exception {
        List<WallPaper> list = new ArrayList<>();
        for (JSONObject json : toOrgJsonList(data)) list.add(new WallPaper(json));
        return list;
    }

    /**
     * 表盘分类，未绑定手表时返回 "no bind"
     */
    public static void getWatchWallPaperTypeList(Context context, HttpCallBack<List<WallPaperType>> httpCallBack) {
        // Without a stored lastDevMac no request is made, and onFail runs at once on the calling
        // thread.
        if (TextUtils.isEmpty(SPUtils.getString(context, "lastDevMac", ""))) {
            httpCallBack.onFail("no bind");
            return;
        }
        enqueue("getWatchWallPaperTypeList", getService(context).getWatchWallPaperTypeList(lang(context), area(context)),
                data -> {
                    List<WallPaperType> list = new ArrayList<>();
                    for (JSONObject json : toOrgJsonList(data)) list.add(new WallPaperType(json));
                    return list;
                }, httpCallBack);
    }

    /**
     * 检查 app 更新，没有新版本时 onFail
     */
    public static void checkAppUpdate(Context context, HttpCallBack<AppUpdateInfo> httpCallBack) {
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup throws, versionCode stays 0 and the request still goes out.
            versionCode = info.getLongVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue("checkAppUpdate", getService(context).checkUpdate(context.getPackageName(), versionCode, lang(context), area(context)),
                data -> {
                    JSONObject json = toOrgJson(data);
                    if (json == null) return null;
                    AppUpdateInfo updateInfo = new AppUpdateInfo(json);
                    // When the reply says there is no new version, returning null turns a
                    // successful reply into onFail("no data").
                    return updateInfo.getHasNew() ? updateInfo : null;
                }, httpCallBack);
    }

    /**
     * 表盘下载次数加一，不关心结果
     */
    public static void updateDownloadCount(Context context, String id) {
        // The id is sent as a text/plain body, and the parser accepts any 200 reply as TRUE.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), id);
        enqueue("updateDownloadCount", getService(context).updateDownloadCount(body, lang(context), area(context)),
                data -> Boolean.TRUE, new HttpCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
    }
}
