/*
 * Turns picked or generated media into local files that can be read by path. getRealPathFromUri
 * resolves a Uri to a path, and saveMediaToPrivateDir downloads or copies a source into
 * filesDir/media. Both methods write to a new file named after the current millisecond time and
 * delete it if an IOException interrupts the copy. Both return null on failure instead of
 * throwing, and both hand their streams to copy, which closes them.
 */
package com.telrimex.watchface.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具：Uri 转路径、把生成的媒体保存到应用私有目录
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * file: Uri 直接返回路径；content: Uri 复制到 cacheDir 后返回副本路径；失败返回 null
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path, so "/sdcard/a.txt" comes back
        // unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        // The time-based name means each call writes a fresh copy into cacheDir.
        File out = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null. At this point no output file has been opened, so
            // there is nothing to delete.
            if (in == null) return null;
            // copy closes both streams. The enclosing try-with-resources then closes in a second
            // time, which has no effect on a stream that is already closed.
            copy(in, new FileOutputStream(out));
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "copy " + uri + " failed", e);
            out.delete();
            return null;
        }
    }

    /**
     * 下载 http(s) 地址或复制本地文件（路径、file: 或 content: Uri）到 filesDir/media，返回 file: Uri；失败返回 null
     */
    public static Uri saveMediaToPrivateDir(Context context, String url, boolean isVideo) {
        if (url == null || url.isEmpty()) return null;
        File dir = new File(context.getFilesDir(), "media");
        // Returns null here only when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) return null;
        // The extension depends only on isVideo: an image URL saved with isVideo true is still
        // named ".mp4".
        File out = new File(dir, (isVideo ? "video_" : "image_") + System.currentTimeMillis() + (isVideo ? ".mp4" : ".png"));
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60000);
                try {
                    // Integer division groups status codes by class: any code from 200 to 299
                    // gives 2 and continues, while 404 gives 4 and returns null before any file is
                    // written. The finally block still disconnects.
                    if (connection.getResponseCode() / 100 != 2) {
                        Log.e(TAG, "download " + url + " failed: HTTP " + connection.getResponseCode());
                        return null;
                    }
                    copy(connection.getInputStream(), new FileOutputStream(out));
                } finally {
                    connection.disconnect();
                }
            } else {
                Uri uri = Uri.parse(url);
                // content: Uris go through the ContentResolver. Anything else is opened as a file:
                // the raw string is used when there is no scheme, and the Uri's path for file: and
                // other schemes.
                InputStream in = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                        ? context.getContentResolver().openInputStream(uri)
                        : new FileInputStream(uri.getScheme() == null ? url : uri.getPath());
                if (in == null) return null;
                copy(in, new FileOutputStream(out));
            }
            // Returns a file: Uri pointing at the saved copy, not at the source.
            return Uri.fromFile(out);
        } catch (IOException e) {
            Log.e(TAG, "save " + url + " failed", e);
            out.delete();
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Both streams are declared as resources, so they are closed in reverse order even if read
        // or write throws, and callers never close them.
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
    }
}
