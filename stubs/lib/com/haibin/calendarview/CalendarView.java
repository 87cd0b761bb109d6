// Stand-in for haibin CalendarView: a month grid (Sunday first) showing one month at a time;
// scrollToPre/scrollToNext change the month and a tapped day is selected and reported to the
// OnCalendarSelectListener. setSchemeDate marks days (key yyyyMMdd) with a ring.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws only the days of the shown month and reads no XML attributes, while the library's
 * CalendarView also fills the leading and trailing grid cells with days of the adjacent months and
 * takes its colours and week start from attributes. Taps on those empty cells select nothing here.
 */
public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final String[] WEEK = {"S", "M", "T", "W", "T", "F", "S"};

    private final java.util.Calendar month = java.util.Calendar.getInstance();
    private Calendar selected;
    private OnCalendarSelectListener listener;
    private java.util.Map<String, Calendar> schemes = new java.util.HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Preferred row height; the rows share the view's height (a week-day row and six weeks). */
    private final float rowHeight;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        selected = new Calendar(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        rowHeight = paint.getTextSize() * 3;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void setSchemeDate(java.util.Map<String, Calendar> schemes) {
        this.schemes = schemes == null ? new java.util.HashMap<>() : schemes;
        invalidate();
    }

    public void scrollToPre() {
        month.add(java.util.Calendar.MONTH, -1);
        invalidate();
    }

    public void scrollToNext() {
        month.add(java.util.Calendar.MONTH, 1);
        invalidate();
    }

    /** Grid column of the 1st of the shown month (0 = Sunday). */
    private int firstColumn() {
        return month.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * 7), heightMeasureSpec));
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / 7f : rowHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = rowHeight();
        float cell = getWidth() / 7f;
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        paint.setColor(Color.GRAY);
        for (int c = 0; c < 7; c++) canvas.drawText(WEEK[c], cell * (c + 0.5f), rowHeight / 2 + textOffset, paint);
        int year = month.get(java.util.Calendar.YEAR), m = month.get(java.util.Calendar.MONTH) + 1;
        int days = month.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            int index = firstColumn() + d - 1;
            float cx = cell * (index % 7 + 0.5f), cy = rowHeight * (index / 7 + 1.5f);
            boolean isSelected = selected.getYear() == year && selected.getMonth() == m && selected.getDay() == d;
            if (isSelected) {
                paint.setColor(0xFFFF8A00);
                canvas.drawCircle(cx, cy, Math.min(cell, rowHeight) * 0.4f, paint);
            }
            if (schemes.containsKey(new Calendar(year, m, d).toString())) {
                paint.setColor(0xFFFF5C8A);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, Math.min(cell, rowHeight) * 0.4f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(isSelected ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int row = (int) (event.getY() / rowHeight()) - 1;
            int column = (int) (event.getX() / (getWidth() / 7f));
            int day = row * 7 + column - firstColumn() + 1;
            if (row >= 0 && column < 7 && day >= 1 && day <= month.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
                selected = new Calendar(month.get(java.util.Calendar.YEAR), month.get(java.util.Calendar.MONTH) + 1, day);
                invalidate();
                if (listener != null) listener.onCalendarSelect(selected, true);
            }
        }
        return true;
    }
}
