package com.telrimex.watchmanager.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP on a worker thread, and turns picked Uris into file paths.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Every callback runs on the main thread. */
    public interface DownloadListener {
        /** 0..100, called when the percentage changes (only when the size is known). */
        void onDownloadProgress(int progress);

        void onDownloadComplete(String path);

        void onDownloadFailed();
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** The folder downloads go to: "download" in the app's cache. */
    public static File getDownloadDir(Context context) {
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(cache, "download");
        dir.mkdirs();
        return dir;
    }

    /**
     * Downloads url into the download folder as fileName (an older file of that name is
     * replaced). The file is written under a temporary name and renamed when complete, so a
     * failed download leaves nothing behind.
     */
    public static void downloadFile(Context context, String url, String fileName, DownloadListener listener) {
        final File target = new File(getDownloadDir(context), fileName.replace("/", "_"));
        new Thread(() -> {
            File part = new File(target.getPath() + ".part");
            Request request;
            try {
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException | NullPointerException e) {
                Log.e(TAG, "bad url: " + url);
                mainHandler.post(listener::onDownloadFailed);
                return;
            }
            try (Response response = getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(() -> listener.onDownloadProgress(progress));
                            }
                        }
                    }
                }
                if (total > 0 && done != total) {
                    throw new IOException("incomplete: " + done + "/" + total);
                }
                if (target.exists()) {
                    target.delete();
                }
                if (!part.renameTo(target)) {
                    throw new IOException("rename failed");
                }
                final String path = target.getAbsolutePath();
                mainHandler.post(() -> listener.onDownloadComplete(path));
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + url, e);
                part.delete();
                mainHandler.post(listener::onDownloadFailed);
            }
        }).start();
    }

    /**
     * The file path behind a picked Uri: a file:// Uri gives its path; a content:// Uri gives the
     * provider's file path where it has a readable one, else a copy of the content in the app's
     * cache (named after the content's display name). Null when the Uri cannot be read.
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String displayName = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String data = cursor.getString(dataIndex);
                    if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
                        return data;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "query failed: " + uri, e);
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = uri.getLastPathSegment() == null ? "picked" : uri.getLastPathSegment();
        }
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        File copy = new File(dir, displayName.replace("/", "_"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "copy failed: " + uri, e);
            copy.delete();
            return null;
        }
    }
}
