/*
 * Shows an image in an ImageView from an Integer resource id, a Glide-loaded string, or nothing. A
 * pending Glide request is cleared whenever Glide is bypassed.
 */
package com.telrimex.watchface.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrimex.watchface.R;

/**
 * 图片显示工具
 */
public class ViewUtil {
    /**
     * @param source String（网络地址或本地路径）用 Glide 加载；Integer 为资源 ID
     */
    public static void setView(ImageView view, Object source) {
        if (source instanceof Integer) {
            // Clearing first stops an earlier Glide load from finishing later and overwriting the
            // resource image set next.
            Glide.with(view).clear(view);
            view.setImageResource((Integer) source);
        } else if (source instanceof String) {
            Glide.with(view).load((String) source)
                    .placeholder(R.drawable.placeholder_image)
                    .error(R.drawable.error_image)
                    .into(view);
        } else {
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
        }
    }
}
