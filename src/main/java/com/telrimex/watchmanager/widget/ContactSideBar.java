/*
 * Draws a vertical A–Z plus "#" index strip and turns touches on it into letter selections. onDraw
 * splits the padded height into 27 equal slots and highlights the slot at choose.
 * dispatchTouchEvent maps the touch y to a slot index and stores it in choose, calls the listener,
 * updates the optional overlay TextView, then invalidates so that onDraw repaints. choose is the
 * state shared by drawing and touch handling. The listener and the TextView can be set at any
 * time, because both are null-checked before use.
 */
package com.telrimex.watchmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telrimex.watchmanager.R;

/**
 * 联系人右侧字母索引条
 *
 */
public class ContactSideBar extends View {
    /**
     * A-Z then "#", drawn top to bottom in equal slots. Touching or dragging over a slot reports
     * its letter once per change and shows it in the TextView given to setTextView; lifting the
     * finger hides that TextView again.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    private int choose = -1;                         //当前选中的字母下标，-1 为未触摸
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ContactSideBar(Context context) {
        this(context, null);
    }

    public ContactSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 12 scaled pixels, so the letters follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textDialog = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float slot = (float) height / LETTERS.length;
        // 文字基线放在每格的垂直中间
        float baseline = (slot - paint.descent() - paint.ascent()) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == choose ? R.color.org : R.color.dark_gray));
            paint.setFakeBoldText(i == choose);
            // x is the view's horizontal centre, which matches the centre text alignment set in
            // the constructor.
            canvas.drawText(LETTERS[i], getWidth() / 2f, getPaddingTop() + slot * i + baseline, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a padded height of 540 and y = 100 below the top padding gives 100 / 540 * 27 =
        // 5, the slot of "F". The cast truncates toward zero, so a y just above the top padding
        // (less than one slot) still maps to 0, "A".
        int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Down and move: a touch outside the letters changes nothing.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the whole gesture, so move, up and cancel events keep arriving
        // here even after the finger slides off the strip.
        return true;
    }
}
