// Stand-in for XPopup's XPopupUtils: the screen-size helper the app uses.
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {
    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
