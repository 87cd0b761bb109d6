/*
 * Draws the search ripple: once started, each frame fills faded circles around the view's centre,
 * each circle's radius and alpha worked out from the time since start(). onDraw posts the next
 * frame itself for as long as running is set, so clearing running (stop() or detaching) ends the
 * loop at the following frame.
 */
package com.telrimex.watchmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 搜索水波纹View
 *
 * start() sends out circles from the centre that grow to the edge and fade out, one every
 * WAVE_INTERVAL ms; stop() clears them.
 */
public class WaveView extends View {
    /**
     * Three times WAVE_INTERVAL, so at most three waves are drawn at once.
     */
    private static final long WAVE_DURATION = 2400;
    private static final long WAVE_INTERVAL = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = false;
    private long startTime;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF9E09"));
    }

    public void start() {
        // A repeated start() keeps the first startTime, so running waves do not jump back to the
        // centre.
        if (running) return;
        running = true;
        startTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag here lets a pending frame return without reposting, so a detached view
        // stops animating.
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With running cleared nothing is drawn and no next frame is posted, which is how stop()'s
        // single invalidate blanks the view.
        if (!running) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        // Waves begin at whole multiples of WAVE_INTERVAL; at elapsed 2000 the loop visits begin
        // 1600, 800 and 0 (ages 400, 1200, 2000) and stops at -800.
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // every wave started so far that has not finished yet
        for (long begin = (elapsed / WAVE_INTERVAL) * WAVE_INTERVAL; begin >= 0 && elapsed - begin < WAVE_DURATION; begin -= WAVE_INTERVAL) {
            // The fraction of its 2400 ms a wave has lived sets both size and fade: age 400 gives
            // f ≈ 0.17, alpha 133 and radius 0.17 of maxRadius.
            float f = (elapsed - begin) / (float) WAVE_DURATION;
            paint.setAlpha((int) (160 * (1 - f)));
            canvas.drawCircle(cx, cy, maxRadius * f, paint);
        }
        // Reposting every frame keeps the animation going without a timer.
        postInvalidateOnAnimation();
    }
}
