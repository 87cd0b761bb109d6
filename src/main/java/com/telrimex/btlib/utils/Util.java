/*
 * Static helpers with no shared state: creating directories, testing for a txt extension, and
 * reading the app's own version name.
 */
package com.telrimex.btlib.utils;

import android.content.Context;

import java.io.File;

public class Util {

    /**
     * 创建文件夹（含上级目录），已存在则不处理
     */
    public static void mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 是否为txt文件，后缀不区分大小写
     */
    public static boolean isTxtFile(String path) {
        // A null path returns false. "BOOK.TXT" matches because the path is lower-cased before the
        // suffix test.
        return path != null && path.toLowerCase().endsWith(".txt");
    }

    /**
     * 当前应用的版本名，取不到时返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            // versionName can be null when none is declared, hence the null check. A missing
            // package ends in the generic catch, which returns "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
