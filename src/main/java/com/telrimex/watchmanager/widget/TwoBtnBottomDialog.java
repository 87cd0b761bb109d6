/*
 * Shows a two-button dialog anchored to the bottom of the screen, with its title, message and
 * button texts taken from the constructors. onCreateDialog builds an AlertDialog, replaces its
 * window content with a custom layout and wires the two buttons, and onStart then moves the window
 * to the bottom. Back presses and outside taps are blocked, so only a button closes the dialog,
 * running its optional listener first and then dismissing.
 */
package com.telrimex.watchmanager.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.utils.ClickEffect;

/**
 * 底部二选一按钮弹窗
 *
 */
public class TwoBtnBottomDialog extends DialogFragment {
    /**
     * With these empty defaults the title is hidden, the buttons keep their layout labels and the
     * message is empty unless a constructor sets them.
     */
    private String title = "", content = "", cancelBtnText = "", confirmBtnText = "";
    /**
     * When non-null, this replaces content and its links become tappable.
     */
    private SpannableString spanContent = null;
    private View.OnClickListener confirmListener, cancelListener;

    /**
     * The framework uses this constructor when it re-creates the fragment, so such an instance has
     * empty texts and no listeners.
     */
    public TwoBtnBottomDialog() {
    }

    /**
     * 常规选择弹窗，只显二个按钮
     *
     * @param title           标题
     * @param content         内容
     * @param confirmListener 确定按钮回调
     * @param cancelListener  取消按钮回调
     */
    public TwoBtnBottomDialog(String title, String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    /**
     * 定制二选一的弹窗，显示消息内容，二按钮的文字显示由调用方定义
     *
     * @param title
     * @param content
     * @param cancelBtnText
     * @param confirmBtnText
     * @param confirmListener
     * @param cancelListener
     */
    public TwoBtnBottomDialog(String title, String content, String cancelBtnText, String confirmBtnText, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.cancelBtnText = cancelBtnText;
        this.confirmBtnText = confirmBtnText;
    }

    /**
     * 常规选择弹窗，只显二个按钮，内容可以定制颜色
     *
     * @param title
     * @param spanContent
     * @param confirmListener
     * @param cancelListener
     */
    public TwoBtnBottomDialog(String title, SpannableString spanContent, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.title = title;
        this.spanContent = spanContent;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    /**
     * 定制二选一的弹窗，显示消息内容，二按钮的文字显示由调用方定义，内容可以定制颜色
     *
     * @param title
     * @param spanContent
     * @param cancelBtnText
     * @param confirmBtnText
     * @param confirmListener
     * @param cancelListener
     */
    public TwoBtnBottomDialog(String title, SpannableString spanContent, String cancelBtnText, String confirmBtnText, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.title = title;
        this.spanContent = spanContent;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.cancelBtnText = cancelBtnText;
        this.confirmBtnText = confirmBtnText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setCancelable(false), together with the outside-touch setting below, keeps stray input
        // from closing the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setCancelable(false).show();
        dialog.setCanceledOnTouchOutside(false);
        // Returns true only for the back key, consuming it so it cannot cancel the dialog; other
        // keys return false and go on to normal handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        Window window = dialog.getWindow();
        // Without a window the bare alert is returned, with no layout, texts or button handlers.
        if (window == null) {
            return dialog;
        }
        window.setContentView(R.layout.widget_dialog_two_btn);
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View cancelBtn = window.findViewById(R.id.cancel);
        View confirmBtn = window.findViewById(R.id.confirm);
        // Each listener runs before dismiss, while the dialog is still open; a null listener only
        // closes it.
        cancelBtn.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dialog.dismiss();
        });
        confirmBtn.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            dialog.dismiss();
        });
        ClickEffect.setClickEffectAlpha(cancelBtn);
        ClickEffect.setClickEffectAlpha(confirmBtn);

        TextView titleTv = window.findViewById(R.id.title);
        TextView contentTv = window.findViewById(R.id.content);
        // A null or empty title hides the title view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }

        // A null or empty text keeps the layout's default label; the cast requires the cancel and
        // confirm views to be TextViews.
        if (!TextUtils.isEmpty(cancelBtnText)) {
            ((TextView) window.findViewById(R.id.cancel)).setText(cancelBtnText);
        }
        if (!TextUtils.isEmpty(confirmBtnText)) {
            ((TextView) window.findViewById(R.id.confirm)).setText(confirmBtnText);
        }

        // A non-null spanContent is shown in place of content.
        if (spanContent != null) {
            contentTv.setText(spanContent);
            //去除内容点击高亮
            contentTv.setHighlightColor(0);
            //用于显示链接点击
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // A null content shows an empty message.
            contentTv.setText(content);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart is where the dialog fragment shows its dialog, and gravity BOTTOM then
        // places the window at the bottom of the screen.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}
