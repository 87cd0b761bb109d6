/*
 * Draws one clock hand (hour, minute or second) pivoting at the view's centre and pointing up
 * before rotation, in one of three styles. init reads type, style and large-preview flag from XML
 * attributes, and updateHandDimensions derives length, width and border stroke from them. The
 * setters for colour, scale, style and rotation only store the value and request a redraw. onDraw
 * moves to the centre, rotates by handRotation, refreshes both paint colours from handColor, then
 * draws through the routine chosen by handStyle, each of which rebuilds the shared Path.
 * handColor, scale and hsv are static, so every instance shares one colour, one length multiplier
 * and one stored hue.
 */
package com.telrimex.watchface.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrimex.watchface.R;

public class ClockHandView extends View {
    // Hand types
    public static final int TYPE_HOUR = 0;
    public static final int TYPE_MINUTE = 1;
    public static final int TYPE_SECOND = 2;

    // Hand styles
    public static final int STYLE_SIMPLE = 0;
    public static final int STYLE_BORDER = 1;
    public static final int STYLE_DIAMOND = 2;

    /**
     * paint fills the hand shape; borderPaint strokes its outline with round joins.
     */
    private Paint paint;
    private Paint borderPaint;
    private Path path;
    private int handType;
    private int handStyle = STYLE_SIMPLE;
    private boolean isLargePreview = false;
    /**
     * Degrees clockwise, applied on the canvas in onDraw; kept apart from the View's own rotation
     * because setRotation is overridden below.
     */
    private float handRotation = 0f;
    /**
     * Length before the static scale multiplier is applied at draw time.
     */
    float baseHeight;
    float handWidth;
    float borderWidth = 1f;
    /**
     * Static, so a setHandColor call on any instance recolours every hand on its next draw.
     */
    private static int handColor = 0xFFFFFFFF;
    /**
     * Static length multiplier read by every draw routine of every instance.
     */
    private static float  scale = 1f;

    /**
     * Only the hue is read, through getHue, and it keeps its previous value when the colour set is
     * opaque white or black.
     */
    private static float[] hsv = new float[] {0, 1, 1};
    public ClockHandView(Context context) {
        super(context);
        init(null);
    }

    public ClockHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);

        path = new Path();

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ClockHandView);
            handType = array.getInt(R.styleable.ClockHandView_handType, TYPE_HOUR);
            isLargePreview = array.getBoolean(R.styleable.ClockHandView_isLargePreview, false);
            handStyle = array.getInt(R.styleable.ClockHandView_handStyle, STYLE_SIMPLE); // 默认样式
            array.recycle();
        } else {
            // 如果没有属性，使用默认值
            handType = TYPE_HOUR;
            isLargePreview = false;
            handStyle = STYLE_SIMPLE;
        }
        updateHandDimensions();
    }

    /**
     * Example: a minute hand in large preview gets baseHeight 80 × 2 = 160, handWidth 3 × 2 = 6
     * and borderWidth 2.
     */
    private void updateHandDimensions() {
        // Local preview factor, separate from the static scale field.
        float scale = isLargePreview ? 2f : 1f;
        float baseHeight = (handType == TYPE_HOUR ? 60 : handType == TYPE_MINUTE ? 80 : 100) * scale;
        float baseWidth = (handType == TYPE_HOUR ? 4 : handType == TYPE_MINUTE ? 3 : 2) * scale;

        this.baseHeight = baseHeight;
        this.handWidth = baseWidth;
        this.borderWidth = scale;
        borderPaint.setStrokeWidth(borderWidth);

        invalidate();
        requestLayout();
    }

    public void setHandColor(int color) {
        this.handColor = color;
        // Opaque white and black skip the conversion, so getHue keeps reporting the last coloured
        // hand's hue.
        if (color != 0XFFFFFFFF  && color != 0xFF000000)
            Color.colorToHSV(color, hsv);
        invalidate();
    }

    public static int getHandColor() {
        return handColor;
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public static float getHue(){
        return hsv[0];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so wrap_content under an AT_MOST spec fills
        // the space offered.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Origin moves to the pivot; after the rotate, negative y runs along the hand toward its
        // tip.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(handRotation);

        // Read on every draw because another instance may have changed the shared static colour.
        paint.setColor(handColor);
        updateBorderPaintColor();
        drawHand(canvas);

        canvas.restore();
    }

    /**
     * Builds the outline colour from handColor; only the border style changes the brightness, so
     * the other styles outline in the fill colour.
     */
    private void updateBorderPaintColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(handColor, hsv);
        if (handStyle == STYLE_BORDER) {
            // Example: a value of 0.9 becomes 0.3 and 0.4 becomes 0.7, so the outline always
            // contrasts with the fill.
            hsv[2] = hsv[2] > 0.5f ? 0.3f : 0.7f; // 设置边框亮度
        }

        borderPaint.setColor(Color.HSVToColor(hsv));
    }

    private void drawHand(Canvas canvas) {
        // Any style value other than border or diamond draws the simple hand.
        switch (handStyle) {
            case STYLE_BORDER:
                drawBorderHand(canvas);
                break;
            case STYLE_DIAMOND:
                drawDiamondHand(canvas);
                break;
            case STYLE_SIMPLE:
            default:
                drawSimpleHand(canvas);
                break;
        }
    }

    private void drawSimpleHand(Canvas canvas) {
        // Example: baseHeight 100 with static scale 1.5 draws a 150 px hand.
        float actualHeight = baseHeight * scale;
        float actualWidth = handWidth;

        // The second hand gets a hub dot of radius 3, or 6 in large preview, drawn before the
        // shaft.
        if (handType == TYPE_SECOND) {
            canvas.drawCircle(0, 0, isLargePreview ? 6 : 3, paint);
        }

        path.reset();
        // Rectangle from the pivot (y = 0) up to -actualHeight, centred on the x axis.
        path.moveTo(-actualWidth / 2, 0);
        path.lineTo(actualWidth / 2, 0);
        path.lineTo(actualWidth / 2, -actualHeight);
        path.lineTo(-actualWidth / 2, -actualHeight);
        path.close();

        canvas.drawPath(path, paint);
    }

    private void drawBorderHand(Canvas canvas) {
        float actualHeight = baseHeight * scale;
        float actualWidth = handWidth;
        path.reset();
        path.moveTo(-actualWidth / 2, 0);
        path.lineTo(actualWidth / 2, 0);
        path.lineTo(actualWidth / 2, -actualHeight);
        path.lineTo(-actualWidth / 2, -actualHeight);
        path.close();

        // Fill first, then stroke, so the outline sits on top with half its width outside the
        // shape.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, borderPaint);

        if (handType == TYPE_SECOND) {
            float dotSize = isLargePreview ? 6 : 3;
            canvas.drawCircle(0, 0, dotSize, paint);
            // The ring radius adds half the stroke so the outline lies just outside the hub dot.
            canvas.drawCircle(0, 0, dotSize + borderWidth / 2, borderPaint);
        }
    }

    private void drawDiamondHand(Canvas canvas) {
        float actualHeight = baseHeight * scale;
        float actualWidth = handWidth;
        if (handType == TYPE_SECOND) {
            canvas.drawCircle(0, 0, isLargePreview ? 6 : 3, paint);
        }
        path.reset();
        // Example: height 100 and width 2 give a diamond widest (±2) at y = -25, meeting at the
        // pivot and at the tip y = -100.
        float diamondWidth = actualWidth * 2;
        path.moveTo(0, 0);
        path.lineTo(diamondWidth / 2, -actualHeight / 4);
        path.lineTo(0, -actualHeight);
        path.lineTo(-diamondWidth / 2, -actualHeight / 4);
        path.close();

        canvas.drawPath(path, paint);
        // Here the style is diamond, so the outline is drawn, in the same colour as the fill.
        if (handStyle != STYLE_SIMPLE) {
            canvas.drawPath(path, borderPaint);
        }
    }

    public void setHandStyle(int style) {
        this.handStyle = style;
        invalidate();
    }

    public int getHandStyle() {
        return handStyle;
    }

    @Override
    public void setRotation(float rotation) {
        // Stores the angle for onDraw instead of passing it to View, so the view's own bounds stay
        // unrotated.
        this.handRotation = rotation;
        invalidate();
    }

    @Override
    public float getRotation() {
        return handRotation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch to the views underneath.
        return false;
    }
}
