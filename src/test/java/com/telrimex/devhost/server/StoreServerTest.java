/*
 * Exercises NetUtils' watch-face store, watch-app list, server-info and app-update calls against
 * FakeServer in a single test, in order. The store answers "no bind" until lastDevMac and
 * lastDevName are stored, after which it lists types, faces by type and faces by id. Files the
 * server points to are fetched with a plain OkHttp client through get, which bypasses NetUtils and
 * requires HTTP 200. The download counter is checked by polling the server, since that call has no
 * callback.
 */
package com.telrimex.devhost.server;

import static com.telrimex.devhost.server.NetTestSupport.await;
import static com.telrimex.devhost.server.NetTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telrimex.btlib.bean.WatchApp;
import com.telrimex.btlib.bean.WatchServerInfo;
import com.telrimex.watchmanager.bean.AppUpdateInfo;
import com.telrimex.watchmanager.bean.WallPaper;
import com.telrimex.watchmanager.bean.WallPaperType;
import com.telrimex.watchmanager.retrofit.NetUtils;
import com.telrimex.watchmanager.utils.SPUtils;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** NetUtils' store, watch and update calls against the server stand-in. */
// a plain Application: these tests need the network layer only, not MyApp's Bluetooth start-up
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreServerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        FakeServer.start(FakeServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        FakeServer.stop();
    }

    static byte[] get(String url) throws IOException {
        // A fresh client per request; try-with-resources closes the response, and the URL is the
        // assertion message so a failure names the file.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }

    @Test
    public void storeBrowseAndDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // no bound watch: the store says so
        assertEquals("no bind", await((NetUtils.HttpCallBack<List<WallPaperType>> cb) ->
                NetUtils.getWatchWallPaperTypeList(context, cb)).error);
        // After these two preferences are stored, the same type-list call that failed above
        // returns data.
        SPUtils.putString(context, "lastDevMac", "00:11:22:33:44:55");
        SPUtils.putString(context, "lastDevName", "Watch");

        List<WallPaperType> types = await((NetUtils.HttpCallBack<List<WallPaperType>> cb) ->
                NetUtils.getWatchWallPaperTypeList(context, cb)).value;
        assertEquals(3, types.size());
        assertFalse(types.get(0).getTypeTitle().isEmpty());

        List<WallPaper> faces = await((NetUtils.HttpCallBack<List<WallPaper>> cb) ->
                NetUtils.getWatchWallPaperListByType(context, types.get(1).getTypeId(), cb)).value;
        assertEquals(4, faces.size());
        WallPaper face = faces.get(0);
        assertEquals(types.get(1).getTypeId(), face.getDialType());
        byte[] zip = get(face.getFileUrl());
        // ZIP files begin with the bytes "PK"; the length check keeps the index reads in range.
        assertTrue(zip.length > 4 && zip[0] == 'P' && zip[1] == 'K');
        byte[] png = get(face.getPreviewImgUrl());
        // A PNG signature has "PNG" in bytes 1 to 3, after one leading byte.
        assertTrue(png[1] == 'P' && png[2] == 'N' && png[3] == 'G');

        // The ids go as one comma-joined string; asking for the first and third faces yields 2
        // results.
        List<WallPaper> byIds = await((NetUtils.HttpCallBack<List<WallPaper>> cb) ->
                NetUtils.getWatchWallPaperListByIds(context, face.getDialId() + "," + faces.get(2).getDialId(), cb)).value;
        assertEquals(2, byIds.size());

        // The count is read first because updateDownloadCount gives no callback; with before = 5,
        // waitFor polls until the server reports 6.
        int before = FakeServer.get().downloadCount(face.getDialId());
        NetUtils.updateDownloadCount(context, face.getDialId());
        waitFor(() -> FakeServer.get().downloadCount(face.getDialId()) == before + 1, "download count");

        List<WatchApp> apps = await((NetUtils.HttpCallBack<List<WatchApp>> cb) -> NetUtils.getWatchAppListList(context, cb)).value;
        assertFalse(apps.isEmpty());
        assertFalse(apps.get(0).getPackageName().isEmpty());

        WatchServerInfo info = await((NetUtils.HttpCallBack<WatchServerInfo> cb) -> NetUtils.getWatchServerInfo(context, cb)).value;
        // The privacy-policy URL must serve an HTML page.
        assertTrue(new String(get(info.getPrivacyPolicy()), "UTF-8").contains("<html>"));

        AppUpdateInfo update = await((NetUtils.HttpCallBack<AppUpdateInfo> cb) -> NetUtils.checkAppUpdate(context, cb)).value;
        assertTrue(update.getHasNew());
        // The advertised size must equal the length of the file actually downloaded.
        assertEquals(update.getBytes(), get(update.getFileUrl()).length);
    }
}
