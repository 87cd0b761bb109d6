/*
 * Draws a time axis for step data in one of three modes: day (24 hourly slots), week (7 slots) or
 * month (monthDayCount slots). Each draw paints labels along the bottom, three horizontal guide
 * lines and a grey cursor line ending in a circle. A data setter stores the mode and values,
 * empties the hit areas and requests a redraw, and onDraw then rebuilds one hit rectangle per
 * slot. Dragging a finger finds the slot under it, snaps the cursor to that slot's left edge,
 * lifts the label band nearest it through startTimeIndex, and reports the slot as an "HH:00"
 * string through OnSelectTimeCallback.
 */
package com.telrimex.watchmanager.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.ui.DateType;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动记步View
 *
 */
public class SportChart extends View {
    private static final String TAG = "SportChart";

    private Context mContext;
    private Paint mDataPaint, mTextPaint, mLinePaint, mDataTextPaint, mDataLinePaint, mCirclePaint, mBgLinePaint;
    private Bitmap lineBitmap;

    private List<Integer> dataList = new ArrayList<>();
    private DateType dateType = DateType.DAY;
    /**
     * Besides marking the selected slot, this picks which band of bottom labels
     * getCurrentTimeIndexHeight lifts.
     */
    private int startTimeIndex = 0;                         //提示线起始时间下标
    private float marginSide = 0, marginTop = 0, marginBottom = 0;
    /**
     * Set only from marginSide in init or from a hit rectangle's left edge, so the cursor snaps to
     * slot boundaries instead of following the finger.
     */
    private float drawLinePosX = 0;                         //绘制拖动线的横坐标
    private int moveY = 0;                                  //对齐时标上移高度

    /**
     * onDraw divides the axis width by this count, and it also caps how many month hit rectangles
     * are built.
     */
    private int monthDayCount = 30;
    /**
     * Holds the labels for week mode and also for month mode, because setMonthDataList does not
     * replace it; week mode reads entries 0 to 3 with no null or length check.
     */
    private String[] weekString;
    /**
     * Only onDraw fills this list and only the data setters clear it, so the hit areas keep the width
     * and height of the draws that created them. Entry k covers the slot that starts at tick k + 1.
     */
    private final List<Rect> timeRectList = new ArrayList<>();          //时间坐标数组，分段点击区域
    /**
     * Five labels, one for each day tick i = 0, 6, 12, 18 and 24 that onDraw labels.
     */
    private final String[] timeString = new String[]{"00:00", "06:00", "12:00", "18:00", "23:00"};

    public SportChart(Context context) {
        super(context);
        init(context);
    }

    public SportChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private OnSelectTimeCallback selectTimeCallback;

    public void setOnSelectTimeCallback(OnSelectTimeCallback selectTimeCallback) {
        this.selectTimeCallback = selectTimeCallback;
    }

    /**
     * 设置当天数据
     *
     * @param dateType
     * @param mList
     */
    public void setDayDataList(DateType dateType, List<Integer> mList) {
        this.dateType = dateType;
        // The caller's list is kept by reference, not copied.
        this.dataList = mList;
        // Emptying the list makes the next onDraw build hit areas for the new mode's slot count
        // and width.
        timeRectList.clear();
        postInvalidate();
    }

    /**
     * 设置周数据及刻度文字
     *
     * @param dateType
     * @param mWeekString
     * @param mList
     */
    public void setWeekDataList(DateType dateType, String[] mWeekString, List<Integer> mList) {
        this.dateType = dateType;
        this.dataList = mList;
        this.weekString = mWeekString;
        timeRectList.clear();
        postInvalidate();
    }

    /**
     * 设置月记录值
     *
     * @param dateType
     * @param mDayCount
     * @param mList
     */
    public void setMonthDataList(DateType dateType, int mDayCount, List<Integer> mList) {
        this.dateType = dateType;
        this.dataList = mList;
        this.monthDayCount = mDayCount;
        timeRectList.clear();
        postInvalidate();
    }

    /**
     * 根据下标设置所在位置
     *
     * @param startTimeIndex
     */
    public void setStartTimeIndex(int startTimeIndex) {
        // The index is stored even when no rectangle k exists, and the cursor then keeps its old
        // x; the list is empty between a data setter and the next draw, so a call made right after
        // a setter changes only the label lift.
        this.startTimeIndex = startTimeIndex;
        int mIndex = 0;
        for (Rect item : timeRectList) {
            if (mIndex == startTimeIndex) {
                drawLinePosX = item.left;
                break;
            }
            mIndex++;
        }
        postInvalidate();
    }

    private void init(Context mContext) {
        // Decoded once; every draw stretches the whole bitmap into a strip 1 dp wide for the
        // cursor line.
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.data_line);
        moveY = (int) getDp(R.dimen.dp_18);
        this.mContext = mContext;
        mDataPaint = new Paint();
        mDataPaint.setStyle(Paint.Style.FILL);
        mDataPaint.setAntiAlias(true);
        mDataPaint.setColor(getResources().getColor(R.color.org));

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(getResources().getColor(R.color.dark_gray));

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(getResources().getColor(R.color.gray));

        mBgLinePaint = new Paint();
        mBgLinePaint.setAntiAlias(true);
        mBgLinePaint.setStyle(Paint.Style.FILL);
        mBgLinePaint.setColor(getResources().getColor(R.color.black));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.dp_10));
        mTextPaint.setColor(getResources().getColor(R.color.dark_gray));

        mDataTextPaint = new Paint();
        mDataTextPaint.setAntiAlias(true);
        mDataTextPaint.setTextAlign(Paint.Align.CENTER);
        mDataTextPaint.setTextSize(getResources().getDimension(R.dimen.dp_19));
        mDataTextPaint.setColor(getResources().getColor(R.color.org));

        mDataLinePaint = new Paint();
        mDataLinePaint.setAntiAlias(true);

        marginSide = getResources().getDimension(R.dimen.content_padding_side);
        marginTop = getResources().getDimension(R.dimen.dp_10);
        marginBottom = getResources().getDimension(R.dimen.dp_10);
        // The cursor starts at the axis start, where the first label is centred.
        drawLinePosX = marginSide;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every slot width and line position follows the size from the last measure pass.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (dateType == DateType.DAY) {
            // Example: width 1080 and marginSide 40 give (1080 - 80) / 24 = 41.67, truncated to 41
            // px per hour.
            int mScaleWidth = (int) ((width - marginSide * 2) / 24);
            int index = 0;
            // i runs to 24 inclusive so that the closing label is drawn, but the size check below
            // stops at 24 rectangles.
            for (int i = 0; i < 25; i++) {
                if (i % 6 == 0) {
                    // The first label is centred on the axis start, the last is pulled left by
                    // marginSide, and the others start at their tick.
                    if (i == 0) {
                        mTextPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(timeString[index], marginSide, height - marginBottom - getCurrentTimeIndexHeight(i), mTextPaint);
                        index++;
                    } else if (i == 24) {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(timeString[index], i * mScaleWidth - marginSide, height - marginBottom - getCurrentTimeIndexHeight(i), mTextPaint);
                        index++;
                    } else {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(timeString[index], i * mScaleWidth, height - marginBottom - getCurrentTimeIndexHeight(i), mTextPaint);
                        index++;
                    }
                }
                // Entry k spans x from k * mScaleWidth up to (k + 1) * mScaleWidth, counted from 0
                // rather than from marginSide, and y from 0 down to the baseline; with 41 px
                // slots, entry 5 covers x 205 up to but not including 246.
                if (timeRectList.size() < 24) {
                    timeRectList.add(new Rect(i * mScaleWidth, 0, (i + 1) * mScaleWidth, (int) (height - marginBottom)));
                }
            }

            //绘制背景线条
            int mItemAverageCount = (int) ((height - marginTop) / 4);
            // The step is a quarter of the height below marginTop; height 400 and marginTop 20
            // give 95, so the lines fall at y 95, 190 and 285.
            for (int i = 1; i < 4; i++) {
                canvas.drawLine(marginSide, i * mItemAverageCount, width - marginSide, i * mItemAverageCount, mLinePaint);
            }

            //绘制灰色游标位置
            canvas.drawBitmap(lineBitmap, new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight()), new Rect((int) drawLinePosX, (int) (marginTop + getDp(R.dimen.dp_20)), (int) drawLinePosX + (int) getDp(R.dimen.dp_1), mItemAverageCount * 3), mDataLinePaint);
            // The cursor bitmap ends at the third guide line, and this circle is centred on the
            // cursor at the label baseline.
            canvas.drawCircle(drawLinePosX, height - marginBottom, getDp(R.dimen.dp_10), mCirclePaint);
            // Day mode also draws the literal "0", centred above the cursor in the larger data
            // text paint.
            canvas.drawText("0", drawLinePosX, marginTop + getDp(R.dimen.dp_10), mDataTextPaint);
        } else if (dateType == DateType.WEEK) {
            // With seven slots, labels fall on ticks 0, 2, 4 and 6, so weekString must hold at
            // least four entries before a week draw.
            int mScaleWidth = (int) ((width - marginSide * 2) / 7);
            int index = 0;
            for (int i = 0; i < 7; i++) {
                if (i % 2 == 0) {
                    if (i == 0) {
                        mTextPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(weekString[index], marginSide, height - marginBottom - getCurrentTimeIndexHeight(i), mTextPaint);
                        index++;
                    } else if (i == 6) {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(weekString[index], i * mScaleWidth - marginSide, height - marginBottom - getCurrentTimeIndexHeight(i), mTextPaint);
                        index++;
                    } else {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(weekString[index], i * mScaleWidth, height - marginBottom - getCurrentTimeIndexHeight(i), mTextPaint);
                        index++;
                    }
                }
                // The <= 6 test stops after seven rectangles, indices 0 to 6, one per day.
                if (timeRectList.size() <= 6) {
                    timeRectList.add(new Rect(i * mScaleWidth, 0, (i + 1) * mScaleWidth, (int) (height - marginBottom)));
                }
            }

            int mItemAverageCount = (int) ((height - marginTop) / 4);

            for (int i = 1; i < 4; i++) {
                canvas.drawLine(marginSide, i * mItemAverageCount, width - marginSide, i * mItemAverageCount, mLinePaint);
            }

            //绘制灰色游标位置
            canvas.drawBitmap(lineBitmap, new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight()), new Rect((int) drawLinePosX, (int) (marginTop + getDp(R.dimen.dp_20)), (int) drawLinePosX + (int) getDp(R.dimen.dp_1), mItemAverageCount * 3), mDataLinePaint);
            canvas.drawCircle(drawLinePosX, height - marginBottom, getDp(R.dimen.dp_10), mCirclePaint);
        } else {
            // A monthDayCount of zero or less yields no labels or rectangles, because the loop
            // below never runs.
            int mScaleWidth = (int) ((width - marginSide * 2) / (monthDayCount));
            int index = 0;
            for (int i = 0; i < monthDayCount; i++) {
                // Example: 30 days label ticks 0, 6, 12, 18 and 24; with 31 days, tick 30 is also
                // labelled, provided weekString has enough entries.
                if (i % 6 == 0 && weekString != null && index < weekString.length) {
                    if (i == 0) {
                        mTextPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(weekString[index], marginSide, height - marginBottom - getCurrentTimeIndexHeight(i), mTextPaint);
                        index++;
                    } else if (i == monthDayCount - 1) {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(weekString[index], i * mScaleWidth - marginSide, height - marginBottom - getCurrentTimeIndexHeight(i), mTextPaint);
                        index++;
                    } else {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(weekString[index], i * mScaleWidth, height - marginBottom - getCurrentTimeIndexHeight(i), mTextPaint);
                        index++;
                    }
                }
                if (timeRectList.size() < monthDayCount) {
                    timeRectList.add(new Rect(i * mScaleWidth, 0, (i + 1) * mScaleWidth, (int) (height - marginBottom)));
                }
            }

            int mItemAverageCount = (int) ((height - marginTop) / 4);

            for (int i = 1; i < 4; i++) {
                canvas.drawLine(marginSide, i * mItemAverageCount, width - marginSide, i * mItemAverageCount, mLinePaint);
            }

            //绘制灰色游标位置
            canvas.drawBitmap(lineBitmap, new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight()), new Rect((int) drawLinePosX, (int) (marginTop + getDp(R.dimen.dp_20)), (int) drawLinePosX + (int) getDp(R.dimen.dp_1), mItemAverageCount * 3), mDataLinePaint);
            canvas.drawCircle(drawLinePosX, height - marginBottom, getDp(R.dimen.dp_10), mCirclePaint);
        }
    }

    /**
     * 获取对齐时标上移高度
     *
     * @param i
     * @return
     */
    private int getCurrentTimeIndexHeight(int i) {
        // Maps startTimeIndex to one of five bands and lifts by moveY the ticks in that band's
        // range; for day labels that is tick 0 for indices below 4, tick 6 for 4 to 8, 12 for 9 to
        // 14, 18 for 15 to 20 and 24 for 21 to 23. Example: index 7 raises "06:00" while the other
        // labels stay on the baseline.
        if (startTimeIndex < 4) {
            if (i < 4) {
                return moveY;
            } else {
                return 0;
            }
        } else if (startTimeIndex < 9) {
            if (i > 4 && i < 9) {
                return moveY;
            } else {
                return 0;
            }
        } else if (startTimeIndex < 15) {
            if (i > 9 && i < 15) {
                return moveY;
            } else {
                return 0;
            }
        } else if (startTimeIndex < 21) {
            if (i > 15 && i < 21) {
                return moveY;
            } else {
                return 0;
            }
        } else if (startTimeIndex <= 23) {
            if (i > 21) {
                return moveY;
            } else {
                return 0;
            }
        }
        // Indices above 23 lift no label.
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE selects a slot, so a down or up event on its own changes nothing.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            checkTimeSpaceIndex(event.getX(), event.getY());
        }
        // Returning true for every event, ACTION_DOWN included, is what keeps the rest of the
        // gesture coming to this view.
        return true;
    }

    /**
     * 获取开始时间对应的矩形位置
     *
     * @param x
     * @param y
     */
    private void checkTimeSpaceIndex(float x, float y) {
        // mIndex counts the rectangles passed before the hit, so it equals the slot index;
        // Rect.contains excludes the bottom edge, so a touch at or below height - marginBottom
        // matches no slot.
        int mIndex = 0;
        for (Rect item : timeRectList) {
            if (item.contains((int) x, (int) y)) {
                startTimeIndex = mIndex;
                if (selectTimeCallback != null) {
                    // Pads the slot index to two digits, so 9 gives "09:00" and 15 gives "15:00";
                    // week and month slots are reported in this same hour format.
                    if (mIndex >= 10) {
                        selectTimeCallback.selectTime(mIndex + ":00");
                    } else {
                        selectTimeCallback.selectTime("0" + mIndex + ":00");
                    }
                }
                drawLinePosX = item.left;
                postInvalidate();
                // The loop stops at the first match; Rect.contains also excludes the right edge,
                // so the shared edge between neighbouring slots belongs only to the right-hand
                // one.
                break;
            } else {
                mIndex++;
            }
        }
    }

    /**
     * Returns the dimension resource in pixels as a float; callers cast it to int wherever a Rect
     * needs whole pixels.
     */
    private float getDp(int resValue) {
        return getResources().getDimension(resValue);
    }

    /**
     * 返回选中时刻回调
     */
    public interface OnSelectTimeCallback {
        /**
         * Receives the selected slot index formatted as "HH:00".
         */
        void selectTime(String timeString);
    }
}
