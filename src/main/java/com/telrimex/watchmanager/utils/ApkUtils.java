/*
 * startDownloadApk wraps the caller's listener. Progress and failure pass straight through, while
 * completion is forwarded at once when no hash was given. Otherwise completion waits until the
 * file is hashed on a new thread and the verdict is posted to the main looper. installApk is a
 * separate step the caller makes with the path it received. That path must lie under a directory
 * the FileProvider authority exposes, since getUriForFile throws for any other.
 */
package com.telrimex.watchmanager.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * App update: downloads the new apk, checks it against the hash the server gave, and hands it to
 * the system installer.
 */
public class ApkUtils {
    private static final String TAG = "ApkUtils";
    private static final String AUTHORITY = "com.telrimex.watchmanager.fileprovider";
    /**
     * Built on the main looper when the class loads, so verified results reach the listener on the
     * main thread whatever thread hashed the file.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads fileUrl as "update_<versionName>.apk". When hash is given (hex MD5, or SHA-256
     * when 64 characters long) a file that does not match is deleted and reported as failed.
     */
    public static void startDownloadApk(Context context, String fileUrl, String versionName, String hash,
                                        FileDownloader.DownloadListener listener) {
        String fileName = "update_" + versionName + ".apk";
        FileDownloader.downloadFile(context, fileUrl, fileName, new FileDownloader.DownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
                listener.onDownloadProgress(progress);
            }

            @Override
            public void onDownloadComplete(String path) {
                if (TextUtils.isEmpty(hash)) {
                    listener.onDownloadComplete(path);
                    return;
                }
                new Thread(() -> {
                    // Length picks the algorithm: 64 hex characters select SHA-256, and any other
                    // length, such as a 32-character MD5, selects MD5. The comparison ignores case
                    // and surrounding spaces.
                    boolean ok = hash.trim().equalsIgnoreCase(fileHash(path, hash.trim().length() == 64 ? "SHA-256" : "MD5"));
                    if (!ok) {
                        Log.e(TAG, "hash mismatch: " + path);
                        // The mismatching file is removed, so it is not left at path to be
                        // installed later.
                        new File(path).delete();
                    }
                    mainHandler.post(() -> {
                        if (ok) {
                            listener.onDownloadComplete(path);
                        } else {
                            listener.onDownloadFailed();
                        }
                    });
                }).start();
            }

            @Override
            public void onDownloadFailed() {
                listener.onDownloadFailed();
            }
        });
    }

    /** Opens the system installer for the apk at path, shared through the app's FileProvider. */
    public static void installApk(Context context, String path) {
        File apk = new File(path);
        if (!apk.isFile()) {
            Log.e(TAG, "apk not found: " + path);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed when context
        // is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no installer", e);
        }
    }

    private static String fileHash(String path, String algorithm) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // The file is read in 8 KB chunks, so the whole apk is never held in memory.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, zero-padded, so byte 0x0a becomes 0a;
                // Locale.ROOT keeps the digits ASCII on any device locale.
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An unreadable file yields an empty string, which fails the comparison for any
            // non-blank hash.
            return "";
        }
    }
}
