// Stand-in for XPopup's BasePopupView: a full-size overlay with a dimmed background added to the
// activity's content view. On the first show() the subclass layout (getImplLayoutId) is inflated,
// then initPopupContent() and onCreate() run; dismiss() removes the overlay, and show() can add it
// again. Back press and a touch outside the content dismiss it unless the PopupInfo says otherwise.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    /** The activity the popup was created for. */
    protected final Activity activity;
    /** The box holding the popup's own content, placed by the subclass' layout params. */
    protected final FrameLayout contentContainer;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        activity = findActivity(context);
        setBackgroundColor(Color.argb(0x7f, 0, 0, 0));
        setFocusableInTouchMode(true);
        contentContainer = new FrameLayout(context);
        contentContainer.setClickable(true);
        addView(contentContainer, getContentLayoutParams());
    }

    /** Layout resource of the popup's content; 0 when the subclass builds it in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected FrameLayout.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Inflates the content layout; subclasses call super first and then look up their views. */
    protected void initPopupContent() {
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, contentContainer, true);
        }
    }

    /** Runs once, after initPopupContent(). */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (isShow()) return this;
        if (activity == null || activity.isFinishing()) return this;
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches inside the content are taken by contentContainer; these are outside it.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) dismiss();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
