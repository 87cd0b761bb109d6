/*
 * Lazily builds one Retrofit ApiService and returns that same instance to every caller. The method
 * is synchronized, so two threads cannot build two clients.
 */
package com.telrimex.watchface.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 表盘服务器（风格市场、AI 生成）的 Retrofit 客户端，JSON 由 FastJsonConverterFactory 解析。
 */
public class NetworkClient {
    private static final String BASE_URL = "http://api.watch-service.example:8080/";
    private static ApiService apiService;

    public static synchronized ApiService getApiService(Context context) {
        if (apiService == null) {
            // Connecting may take up to 15 seconds, and each read may wait up to 60 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            // ApiService paths have no leading slash, so Retrofit appends them to BASE_URL, which
            // must end in "/".
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    // 回调在主线程执行（调用方在回调里更新界面）
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(new FastJsonConverterFactory())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
