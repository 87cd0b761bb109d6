// Stand-in for XPopup's CenterPopupView: a BasePopupView whose content is centred, 80% of the
// screen wide.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.util.XPopupUtils;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams((int) (XPopupUtils.getScreenWidth(getContext()) * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
