/*
 * Holds the watch-face size as mutable static state and derives preview scaling from it.
 * setDefaultSize rewrites the default and current dimensions, the aspect ratio and the resolution
 * string together. calculatePreviewScale fits those default dimensions into a container after
 * trimming the preview margin.
 */
package com.telrimex.watchface.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 表盘配置常量
 */
public class WatchFaceConfig {
    /**
     * 默认缩放密度 DPI
     */
    public static int DEFAULT_WATCH_FACE_DENSITY = 160;
    /**
     * 默认表盘高度（像素）
     */
    public static int DEFAULT_WATCH_FACE_HEIGHT = 448;
    /**
     * 默认表盘宽度（像素）
     */
    public static int DEFAULT_WATCH_FACE_WIDTH = 368;
    /**
     * 默认表盘的宽高比
     */
    public static float WATCH_FACE_ASPECT_RATIO = (float) DEFAULT_WATCH_FACE_WIDTH / DEFAULT_WATCH_FACE_HEIGHT;

    /**
     * 显示分辨率
     */
    public static String resolution = DEFAULT_WATCH_FACE_WIDTH + "*" + DEFAULT_WATCH_FACE_HEIGHT;

    /**
     * 预览边距（占容器的百分比，用于内边距）
     * 四周各 10%
     */
    public static final float PREVIEW_MARGIN_PERCENT = 0.1f;

    /**
     * 设置表盘默认尺寸
     *
     * @param width  宽度
     * @param height 高度
     */
    public static void setDefaultSize(int width, int height) {
        // The defaults, current size, ratio and resolution are all reassigned so readers of any of
        // them see the same size; the float division means a height of 0 yields Infinity or NaN
        // rather than throwing.
        DEFAULT_WATCH_FACE_WIDTH = width;
        DEFAULT_WATCH_FACE_HEIGHT = height;
        WATCH_FACE_ASPECT_RATIO = (float) width / height;
        // The current size is initialised from the defaults only at class load, so it follows
        // later size changes only through this assignment.
        watchFaceWidth = width;
        watchFaceHeight = height;
        resolution = WatchFaceConfig.DEFAULT_WATCH_FACE_WIDTH + "*" + WatchFaceConfig.DEFAULT_WATCH_FACE_HEIGHT;
    }

    /**
     * 当前表盘宽度
     */
    private static int watchFaceWidth = DEFAULT_WATCH_FACE_WIDTH;

    /**
     * 当前表盘高度
     */
    private static int watchFaceHeight = DEFAULT_WATCH_FACE_HEIGHT;

    /**
     * 获取表盘宽度
     *
     * @return 宽度（像素）
     */
    public static int getWatchFaceWidth() {
        // The value is 368 until setDefaultSize is called.
        return watchFaceWidth;
    }

    /**
     * 获取表盘高度
     *
     * @return 高度（像素）
     */
    public static int getWatchFaceHeight() {
        return watchFaceHeight;
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dp) {
        // The int cast truncates, so 1.75dp at density 2.0 gives 3.5 and then 3px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 计算预览缩放比例
     *
     * 根据容器尺寸和默认表盘尺寸计算缩放比例
     * 使表盘在容器中占据可见区域的大部分，同时保持宽高比
     *
     * @param containerWidth  容器宽度
     * @param containerHeight 容器高度
     * @return 缩放比例
     */
    public static float calculatePreviewScale(float containerWidth, float containerHeight) {
        // 计算可用宽度和高度（减去边距）
        float availableWidth = getPreviewUsableWidth(containerWidth);
        // For example, a 500x600 container leaves 400x480.
        float availableHeight = getPreviewUsableHeight(containerHeight);

        // 分别计算宽度和高度的缩放比例
        float scaleX = availableWidth / DEFAULT_WATCH_FACE_WIDTH;
        // With the 368x448 default this gives 1.087 and 1.071, so the height-based 1.071 is
        // returned.
        float scaleY = availableHeight / DEFAULT_WATCH_FACE_HEIGHT;

        // 使用较小的缩放比例，确保整个表盘都能显示在区域内
        return Math.min(scaleX, scaleY);
    }

    /**
     * 计算预览可用高度
     */
    public static float getPreviewUsableHeight(float containerHeight) {
        // The margin is taken from both edges, so the factor is 0.8.
        return containerHeight * (1 - 2 * PREVIEW_MARGIN_PERCENT);
    }

    /**
     * 计算预览可用宽度
     */
    public static float getPreviewUsableWidth(float containerWidth) {
        return containerWidth * (1 - 2 * PREVIEW_MARGIN_PERCENT);
    }

}
