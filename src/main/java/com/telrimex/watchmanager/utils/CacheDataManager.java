/*
 * Measures and empties the app's internal and external cache folders by walking each directory
 * tree recursively. getTotalCacheSize adds up the file lengths of both trees through getFolderSize
 * and passes the byte count to getFormatSize for display. clearAllCache deletes the contents of
 * both trees through deleteContent and leaves the two root folders in place. A null or missing
 * folder counts as 0 bytes and is skipped when clearing.
 */
package com.telrimex.watchmanager.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders (internal and external cache).
 */
public class CacheDataManager {

    /** Total size of both cache folders, as "0K", "12.5KB", "3.2MB", "1.1GB". */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    /** Deletes everything inside dir, keeping dir itself. */
    private static void deleteContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContent(child);
            }
            // This runs after the recursive call so that a directory is already empty when it is
            // deleted, because File.delete fails on a non-empty directory; its result is ignored
            // here.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Example: 1,572,864 bytes gives 1536 KB, which is not below 1, then 1.5 MB, which is, so the
     * result is "1.50MB"; anything under 1024 bytes prints "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
