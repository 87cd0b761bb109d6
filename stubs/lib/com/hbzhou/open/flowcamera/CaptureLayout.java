// Stand-in for flowcamera's CaptureLayout: the bottom bar of the camera view with a round capture
// button in the middle and a close button on its left.
package com.hbzhou.open.flowcamera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hbzhou.open.flowcamera.listener.ClickListener;

/**
 * The capture button reacts only to a plain click, unlike flowcamera's CaptureLayout, which also
 * records on a long press and shows confirm and cancel buttons after a shot.
 */
public class CaptureLayout extends FrameLayout {
    private final View captureButton;
    private final ImageView leftButton;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        captureButton = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        circle.setStroke(size / 10, Color.LTGRAY);
        captureButton.setBackground(circle);
        addView(captureButton, new LayoutParams(size, size, Gravity.CENTER));
        leftButton = new ImageView(context);
        leftButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START);
        lp.leftMargin = size / 2;
        addView(leftButton, lp);
    }

    public void setCaptureListener(OnClickListener listener) {
        captureButton.setOnClickListener(listener);
    }

    public void setLeftClickListener(ClickListener listener) {
        leftButton.setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    /** Set from the view's iconLeft attribute. */
    public void setIconLeft(int iconRes) {
        if (iconRes != 0) leftButton.setImageResource(iconRes);
    }
}
