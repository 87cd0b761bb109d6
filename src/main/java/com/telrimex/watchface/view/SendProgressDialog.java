/*
 * Wraps a file-send callback in a modal dialog. Each progress, failure or success event updates
 * the dialog's views on the main thread and is also passed straight on to the wrapped callback, if
 * one is set. Progress animates the bar. A result fades the progress area out and shows an icon,
 * text and a close button, and that button fades the dialog before dismissing it. The static show
 * method builds, labels, wires and displays the dialog in one call.
 */
package com.telrimex.watchface.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.telrimex.watchface.R;
import com.telrimex.watchface.utils.PathShareCallback;

public class SendProgressDialog extends Dialog implements PathShareCallback.SendCallback {
    private final TextView titleText;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final LinearLayout progressContainer;
    private final LinearLayout resultContainer;
    private final ImageView resultIcon;
    private final TextView resultText;
    private final MaterialButton closeButton;
    /**
     * Bound to the main looper, because the send callbacks may arrive on another thread and views
     * must be changed on the main one.
     */
    private final Handler handler;

    /**
     * The value the next progress animation starts from. It is set to the target when an animation
     * begins, not when it ends.
     */
    private int lastProgress = 0;
    private String currentPath;
    private PathShareCallback.SendCallback originalCallback;

    public SendProgressDialog(Context context) {
        super(context, R.style.WFDialogTheme);
        setContentView(R.layout.dialog_send_progress);
        
        titleText = findViewById(R.id.titleText);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progressText);
        progressContainer = findViewById(R.id.progressContainer);
        resultContainer = findViewById(R.id.resultContainer);
        resultIcon = findViewById(R.id.resultIcon);
        resultText = findViewById(R.id.resultText);
        closeButton = findViewById(R.id.closeButton);
        handler = new Handler(Looper.getMainLooper());

        // 设置文字颜色
        titleText.setTextColor(ContextCompat.getColor(context, R.color.wf_on_secondary));
        progressText.setTextColor(ContextCompat.getColor(context, R.color.wf_on_secondary));
        resultText.setTextColor(ContextCompat.getColor(context, R.color.wf_on_secondary));

        closeButton.setOnClickListener(v -> animateDismiss());
        // Back presses and touches outside do not close the dialog, so the close button shown with
        // a result is the way out.
        setCancelable(false);

        // 初始化进度条
        progressBar.setProgress(0);
    }

    public void setOriginalCallback(PathShareCallback.SendCallback callback) {
        this.originalCallback = callback;
    }

    public void setFileName(String fileName) {
        titleText.setText("正在发送: " + fileName);
    }

    /**
     * Animates the bar's progress property from the previous target over 500 ms. A call made while
     * an animation runs starts from the last target: after 30→60, a call for 80 animates 60→80.
     */
    private void animateProgress(int toProgress) {
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 
                lastProgress, toProgress);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        lastProgress = toProgress;
    }

    private void animateDismiss() {
        // Fades the dialog content to transparent over 300 ms and dismisses only once the fade
        // ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(android.R.id.content), 
                "alpha", 1f, 0f);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        animator.start();
    }

    @Override
    public void onSendProgress(String path, int progress) {
        currentPath = path;
        // The view update is posted to the main thread, while the forwarding below runs at once on
        // the caller's thread, so the wrapped callback can see an event before the dialog shows
        // it.
        handler.post(() -> {
            animateProgress(progress);
            progressText.setText(progress + "%");
        });
        
        if (originalCallback != null) {
            originalCallback.onSendProgress(path, progress);
        }
    }

    @Override
    public void onSendFail() {
        // After a 300 ms fade the progress area is removed from the layout, and the failure result
        // and close button appear.
        handler.post(() -> {
            // 渐变隐藏进度条
            progressContainer.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(() -> {
                        progressContainer.setVisibility(View.GONE);
                        
                        // 显示结果
                        resultContainer.setVisibility(View.VISIBLE);
                        resultIcon.setImageResource(R.drawable.ic_error);
                        resultText.setText("发送失败");
                        closeButton.setVisibility(View.VISIBLE);
                    })
                    .start();
        });
        
        if (originalCallback != null) {
            originalCallback.onSendFail();
        }
    }

    @Override
    public void onSuccess() {
        handler.post(() -> {
            // 确保进度到100%
            if (lastProgress < 100) {
                animateProgress(100);
                progressText.setText("100%");
            }
            
            // 渐变隐藏进度条
            progressContainer.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(() -> {
                        progressContainer.setVisibility(View.GONE);
                        
                        // 显示结果
                        resultContainer.setVisibility(View.VISIBLE);
                        resultIcon.setImageResource(R.drawable.ic_success);
                        resultText.setText("发送成功");
                        closeButton.setVisibility(View.VISIBLE);
                    })
                    .start();
        });
        
        if (originalCallback != null) {
            originalCallback.onSuccess();
        }
    }

    @Override
    public void show() {
        super.show();
        // 设置初始动画
        View content = findViewById(android.R.id.content);
        content.setAlpha(0f);
        content.animate()
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * Unlike the instance show, this overload creates the dialog, sets its title and wrapped
     * callback, shows it and returns it.
     */
    public static SendProgressDialog show(Context context, String fileName,
                                        PathShareCallback.SendCallback originalCallback) {
        SendProgressDialog dialog = new SendProgressDialog(context);
        dialog.setFileName(fileName);
        dialog.setOriginalCallback(originalCallback);
        dialog.show();
        return dialog;
    }
}
