/*
 * Draws a watch dial's markings around a rounded-rectangle outline centred in the view, in one of
 * four styles: tick lines, Roman numerals, Arabic numerals or dots. onDraw moves the origin to the
 * centre and picks a routine by dialStyle. Every routine places its marks by casting a ray from
 * the centre at an angle and finding where it meets the rounded rectangle in calculateScalePoints;
 * calculateTextPosition and calculateDotPosition are thin wrappers over it. Angles start at 3
 * o'clock and grow clockwise, since canvas y points down. The large-preview flag doubles the fixed
 * pixel sizes through getScaledValue.
 */
package com.telrimex.watchface.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.telrimex.watchface.R;

public class DialView extends View {
    // 基础尺寸
    private static final float BASE_HOUR_TEXT_SIZE = 0.20f;     // 小时数字大小
    /**
     * Text sizes and scale lengths are fractions of the smaller half-extent of the view; radii,
     * margins and stroke widths are pixels that getScaledValue doubles in large preview.
     */
    private static final float BASE_MINUTE_TEXT_SIZE = 0.15f;   // 分钟数字大小
    private static final float BASE_HOUR_DOT_RADIUS = 2.5f;     // 小时圆点半径
    private static final float BASE_MINUTE_DOT_RADIUS = 1.5f;   // 分钟圆点半径
    private static final float BASE_TEXT_MARGIN = 5f;           // 文字距离边缘的间距
    private static final float BASE_HOUR_STROKE_WIDTH = 1.5f;   // 小时刻度线宽度
    private static final float BASE_MINUTE_STROKE_WIDTH = 0.5f; // 分钟刻度线宽度
    private static final float BASE_EDGE_MARGIN = 10f;          // 刻度线距边缘距离
    private static final float BASE_SCALE_LENGTH = 0.2f;        // 小时刻度线长度
    private static final float BASE_MINUTE_SCALE_LENGTH = 0.1f; // 分钟刻度线长度
    /**
     * Used for every outline the marks follow, including the shrunk outline for numerals.
     */
    private static final float BASE_CORNER_RADIUS = 50f;        // 圆角半径

    private boolean isLargePreview = false;

    // 刻度线样式
    public static final int STYLE_SIMPLE = 0;   // 简单刻度线样式
    public static final int STYLE_CLASSIC = 1;  // 经典罗马数字
    public static final int STYLE_MODERN = 2;   // 现代数字
    public static final int STYLE_DOT = 3;      // 点阵样式

    private int dialStyle = STYLE_SIMPLE;
    private int dialColor = Color.WHITE;

    private Paint paint;
    private Paint textPaint;
    /**
     * Index i is drawn at angle πi/6 from 3 o'clock, so "III" comes first and "XII" at i = 9 lands
     * at the top.
     */
    private final String[] romanNumerals = {"III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII", "I", "II"};

    public DialView(Context context) {
        super(context);
        init(null);
    }
    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Both paints start in dialColor; setDialColor keeps them in step afterwards.
        paint.setColor(dialColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(dialColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DialView);
            try {
                dialStyle = array.getInt(R.styleable.DialView_dialStyle, STYLE_SIMPLE);

                isLargePreview = array.getBoolean(R.styleable.DialView_isLargePreview, false);
            } finally {
                array.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the dial always fills the space offered.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        canvas.save();
        // All drawing routines work in coordinates centred on the view.
        canvas.translate(width / 2f, height / 2f);

        // 根据样式绘制
        switch (dialStyle) {
            case STYLE_CLASSIC:
                drawClassicDial(canvas, width, height);
                break;
            case STYLE_MODERN:
                drawModernDial(canvas, width, height);
                break;
            case STYLE_DOT:
                drawDotDial(canvas, width, height);
                break;
            case STYLE_SIMPLE:
            default:
                drawSimpleDial(canvas, width, height);
                break;
        }

        canvas.restore();
    }

    private float getScaledValue(float baseValue) {
        // Example: an edge margin of 10 becomes 20 in large preview.
        return isLargePreview ? baseValue * 2f : baseValue;
    }

    private void drawSimpleDial(Canvas canvas, int width, int height) {
        paint.setStrokeWidth(getScaledValue(BASE_HOUR_STROKE_WIDTH));
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        // The tick outline is the view's half-extents minus this margin on each side.
        float margin = getScaledValue(BASE_EDGE_MARGIN);

        // 绘制刻度线
        for (int i = 0; i < 12; i++) {
            // i = 0 is 3 o'clock, each step 30 degrees clockwise.
            float angle = (float) (Math.PI * i / 6);
            float[] pos = calculateScalePoints(angle, halfWidth - margin, halfHeight - margin, BASE_SCALE_LENGTH);
            canvas.drawLine(pos[0], pos[1], pos[2], pos[3], paint);
        }

        paint.setStrokeWidth(getScaledValue(BASE_MINUTE_STROKE_WIDTH));
        for (int i = 0; i < 60; i++) {
            // Multiples of five are skipped because the hour ticks already mark them.
            if (i % 5 != 0) {
                float angle = (float) (Math.PI * i / 30);
                float[] pos = calculateScalePoints(angle, halfWidth - margin, halfHeight - margin, BASE_MINUTE_SCALE_LENGTH);
                canvas.drawLine(pos[0], pos[1], pos[2], pos[3], paint);
            }
        }
    }

    // 计算刻度线位置（圆角矩形边界上的外端点和内端点）
    private float[] calculateScalePoints(float angle, float halfWidth, float halfHeight, float scaleLength) {
        // Returns {outerX, outerY, innerX, innerY}: the outer point is where a ray from the centre
        // at this angle leaves a rounded rectangle with the given half-extents, and the inner
        // point lies scaleLength × the smaller half-extent back toward the centre.
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);

        float x;
        float y;

        // The corner radius is fixed in pixels and does not shrink with the half-extents passed
        // in.
        float r = getScaledValue(BASE_CORNER_RADIUS);

        // 计算圆角形状的边界
        float hw = halfWidth - r;  // 矩形部分的半宽
        float hh = halfHeight - r;  // 矩形部分的半高

        // 确定点是在直线部分还是圆角部分
        boolean isVertical = Math.abs(cos) * halfHeight > Math.abs(sin) * halfWidth;

        // The side is chosen by the rectangle's own diagonal, not by the 45-degree diagonal.
        if (isVertical) {
            // The ray meets the left or right edge, x = ±halfWidth, and y follows from the slope.
            x = Math.signum(cos) * halfWidth;  // 投影到矩形的边界
            y = x * sin / cos;
            // Past the straight part of the edge the point lies in a corner and is moved onto the
            // arc.
            if (Math.abs(y) > hh) {
                // 计算圆角部分的交点
                float cx = Math.signum(cos) * hw;
                float cy = Math.signum(y) * hh;

                // 求解圆角方程
                float A = cos * cos + sin * sin;
                float B = 2 * ((0 - cx) * cos + (0 - cy) * sin);
                float C = cx * cx + cy * cy - r * r;

                float underSqrt = B * B - 4 * A * C;
                // With no real root the flat-edge point is kept.
                if (underSqrt >= 0) {
                    // The larger root is the far crossing, on the outer side of the arc. Example:
                    // half-extents 90, r = 50, angle 45°: centre (40, 40), B ≈ −113.1, C = 700, t
                    // ≈ 106.5, giving (75.3, 75.3), about 50 from the centre.
                    float t = (-B + (float)Math.sqrt(underSqrt)) / (2 * A);
                    x = t * cos;
                    y = t * sin;
                }
            }
        } else {
            // The ray meets the top or bottom edge, y = ±halfHeight, and x follows from the slope.
            y = Math.signum(sin) * halfHeight;  // 投影到矩形的边界
            x = y * cos / sin;
            if (Math.abs(x) > hw) {
                // 计算圆角部分的交点
                float cx = Math.signum(x) * hw;
                float cy = Math.signum(sin) * hh;

                // 求解圆角方程
                float A = cos * cos + sin * sin;
                float B = 2 * ((0 - cx) * cos + (0 - cy) * sin);
                float C = cx * cx + cy * cy - r * r;

                float underSqrt = B * B - 4 * A * C;
                if (underSqrt >= 0) {
                    float t = (-B + (float)Math.sqrt(underSqrt)) / (2 * A);
                    x = t * cos;
                    y = t * sin;
                }
            }
        }

        float radius = Math.min(halfWidth, halfHeight);
        // Example: half-extents 90 give hour ticks 90 × 0.2 = 18 px and minute ticks 9 px; a
        // length of 0 makes the inner point equal the outer one.
        float scaleLineLength = radius * scaleLength;
        // Stepping back along the ray keeps each tick pointing at the centre.
        float innerX = x - cos * scaleLineLength;
        float innerY = y - sin * scaleLineLength;

        return new float[]{x, y, innerX, innerY};
    }

    // 经典罗马数字样式
    private void drawClassicDial(Canvas canvas, int width, int height) {
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        // Passed as a margin to calculateTextPosition, which then shrinks the outline further.
        float textMargin = getScaledValue(BASE_TEXT_MARGIN);

        // Text size follows the view size rather than the large-preview flag.
        textPaint.setTextSize(Math.min(halfWidth, halfHeight) * BASE_HOUR_TEXT_SIZE);
        // 设置经典罗马数字的字体
        textPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

        // 绘制罗马数字
        for (int i = 0; i < 12; i++) {
            float angle = (float) (Math.PI * i / 6);
            float[] pos = calculateTextPosition(angle, halfWidth, halfHeight, textMargin);

            // 获取文字的边界
            String text = romanNumerals[i];
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);

            // 计算垂直居中的偏移量
            float verticalOffset = bounds.height() / 2f;

            // drawText places the baseline, so shifting it down by half the glyph height roughly
            // centres the numeral vertically on the point; CENTER alignment handles x.
            canvas.drawText(text, pos[0], pos[1] + verticalOffset, textPaint);
        }
    }

    private float[] calculateTextPosition(float angle, float halfWidth, float halfHeight, float margin) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);

        // 文字距离边缘的距离
        float textRadius = 0.85f; // 文字位置相对于边缘的比例

        // Example: halfWidth 100 with margin 5 gives a numeral outline of 95 × 0.85 = 80.75.
        float[] scalePoints = calculateScalePoints(angle,
                (halfWidth - margin) * textRadius,
                (halfHeight - margin) * textRadius,
                0);

        // Only the outer point is used; with length 0 the inner one is identical.
        return new float[]{scalePoints[0], scalePoints[1]};
    }

    // 现代数字样式
    private void drawModernDial(Canvas canvas, int width, int height) {
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        float textMargin = getScaledValue(BASE_TEXT_MARGIN);

        // Arabic numerals use the smaller text fraction.
        textPaint.setTextSize(Math.min(halfWidth, halfHeight) * BASE_MINUTE_TEXT_SIZE);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        for (int i = 1; i <= 12; i++) {
            // Shifting by a quarter turn puts i = 12 at the top and i = 3 at 3 o'clock.
            float angle = (float) (Math.PI * i / 6 - Math.PI / 2); // 从12点开始
            float[] pos = calculateTextPosition(angle, halfWidth, halfHeight, textMargin);

            // 获取文字的边界
            String text = String.valueOf(i);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);

            // 计算垂直居中的偏移量
            float verticalOffset = bounds.height() / 2f;

            canvas.drawText(text, pos[0], pos[1] + verticalOffset, textPaint);
        }
    }

    // 点阵样式
    private void drawDotDial(Canvas canvas, int width, int height) {
        // The shared paint is switched to fill for the dots and set back to stroke at the end,
        // which the tick style relies on.
        paint.setStyle(Paint.Style.FILL);
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        float margin = getScaledValue(BASE_EDGE_MARGIN);

        // 绘制点阵
        for (int i = 0; i < 12; i++) {
            float angle = (float) (Math.PI * i / 6);
            float[] pos = calculateDotPosition(angle, halfWidth - margin, halfHeight - margin);
            // Hour dots use the larger radius, 2.5 px or 5 px in large preview.
            canvas.drawCircle(pos[0], pos[1], getScaledValue(BASE_HOUR_DOT_RADIUS), paint);
        }

        // 绘制分钟点
        for (int i = 0; i < 60; i++) {
            if (i % 5 != 0) {
                float angle = (float) (Math.PI * i / 30);
                float[] pos = calculateDotPosition(angle, halfWidth - margin, halfHeight - margin);
                canvas.drawCircle(pos[0], pos[1], getScaledValue(BASE_MINUTE_DOT_RADIUS), paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE); // 恢复画笔样式
    }

    /**
     * Returns only the outer boundary point, so the dot sits where a tick's outer end would be.
     */
    private float[] calculateDotPosition(float angle, float halfWidth, float halfHeight) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);

        float[] scalePoints = calculateScalePoints(angle, halfWidth, halfHeight, 0);
        return new float[]{scalePoints[0], scalePoints[1]};
    }

    public void setDialStyle(int style) {
        this.dialStyle = style;
        invalidate();
    }

    public void setDialColor(int color) {
        this.dialColor = color;
        // Both paints take the colour at once so ticks, dots and numerals change together on the
        // redraw.
        paint.setColor(color);
        textPaint.setColor(color);
        invalidate();
    }

    public int getDialStyle() { return dialStyle; }
    public int getDialColor() { return dialColor; }
}
