/*
 * Shows a watch's sleep records for one day, week or month, chosen by the dateType argument. A day
 * gets a minute-by-minute line chart, and a week or month gets one layered bar per day, each next
 * to the total or average minutes of each sleep type. A shared Calendar marks the shown period:
 * onViewCreated puts it on the current period, and the previous and next buttons move it, rebuild
 * the x-axis labels in xValue, then call getDayData, getWeekData or getMonthData. Those loaders
 * turn the period into a start and end time and either send request 10019 to the device through
 * SleepRecordActivity, storing the reply's msg array in SPUtils under the device address and the
 * start,end pair, or read that cache through getDataFromWatch. Cached records reach onSleepUpdate,
 * which sorts them and redraws the charts and figures, so xValue must be built before it runs.
 */
package com.telrimex.watchmanager.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.lxj.xpopup.util.XPopupUtils
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.bean.SleepRecord
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.FragmentSleepRecordBinding
import com.telrimex.watchmanager.utils.DateUtils
import com.telrimex.watchmanager.utils.MyTimeUtils
import com.telrimex.watchmanager.utils.SPUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * Must be hosted by SleepRecordActivity, since onViewCreated casts the activity to it. Every load
 * goes through that activity: isFastClick, showLoading and sendCodeMsg, plus btService, whose
 * connectDeviceMac is part of every cache key used here.
 */
class SleepRecordFragment() : BaseFragment() {
    // dateType is kept in the arguments, so a page the system makes again (the phone turned) keeps it.
    constructor(dateType: DateType) : this() { arguments = Bundle().apply { putSerializable("dateType", dateType) } }
    /**
     * Read from the arguments on every access. requireArguments throws when arguments are absent,
     * so a page built with the no-argument constructor and never given arguments fails here.
     */
    val dateType get() = requireArguments().getSerializable("dateType") as DateType

    private val TAG = "SleepRecordFragment"

    /**
     * Set in onCreateView and then used with !! everywhere. The methods below must only run while
     * the view exists.
     */
    private var viewBinding: FragmentSleepRecordBinding? = null

    /**
     * The cursor for the shown period, shared by the button handlers and the loaders. DAY keeps it
     * on the shown day and WEEK on that week's Monday. MONTH sets it to day 1 before getMonthData,
     * and getMonthData leaves it on the month's last day.
     */
    private val calendar = Calendar.getInstance()
    /**
     * nowDate (yyyy-MM-dd), nowHour (HH) and nowDay (dd) are taken once in onViewCreated and not
     * refreshed. The next buttons compare against nowDate to decide where the current period ends.
     */
    private var nowDate = ""
    private var nowHour = ""
    private var nowDay = ""
    /**
     * Monday and Sunday of the shown week as MM/dd, for example 01/29 and 02/04. initWeekXValue
     * builds all seven labels from these two strings alone.
     */
    private var firstDayOfWeek = ""
    private var lastDayOfWeek = ""
    /**
     * The shown month as yyyy-MM, for example 2024-02. initMonthXValue and getMonthData read the
     * year from characters 0 to 3 and the month from character 5 on.
     */
    private var selectMonth = ""

    /**
     * The host activity, set in onViewCreated, which every request, loading state and cache lookup
     * below goes through.
     */
    private var sleepActivity: SleepRecordActivity? = null

    /**
     * The records last passed to onSleepUpdate, in ascending date order. showTimeDetailInfo and
     * getDayCountByData read it.
     */
    private val sleepRecordList = ArrayList<SleepRecord>()

    /**
     * MM/dd labels for the week or month view. A label's index is the x position of that day's
     * bars, and onSleepUpdate uses the labels as the keys that group records into days. Nothing
     * fills it in the day view, so it stays empty there.
     */
    private val xValue = ArrayList<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentSleepRecordBinding.inflate(layoutInflater)
        return viewBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException if the host is any other activity.
        sleepActivity = requireActivity() as SleepRecordActivity

        // Formats for the date text, the hour text, the week range labels and the day of month.
        // All of them use the device's default time zone and locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val timeFormat = SimpleDateFormat("HH")
        val timeFormat2 = SimpleDateFormat("MM/dd")
        val timeFormat3 = SimpleDateFormat("dd")
        nowDate = dateFormat.format(Date(System.currentTimeMillis()))
        nowHour = timeFormat.format(Date(System.currentTimeMillis()))
        nowDay = timeFormat3.format(Date(System.currentTimeMillis()))

        viewBinding?.let {
            val screenW = XPopupUtils.getScreenWidth(activity)
            val space = resources.getDimension(R.dimen.dp_10)
            // 两列格子：屏幕宽度减去两侧的content_padding_side和中间的space后平分
            val padding = resources.getDimension(R.dimen.content_padding_side)
            // Example: a 1080 px screen with 48 px side padding and a 30 px gap gives (1080 - 96 -
            // 30) / 2 = 477 px per cell, truncated by toInt.
            val spaceW = ((screenW - 2 * padding - space) / 2).toInt()
            // 重新设置格子的宽度
            for (index in viewBinding!!.gridLayout.children) {
                (index.layoutParams as GridLayout.LayoutParams).apply { width = spaceW }.also {
                    // Assigning layoutParams back makes the child request a new layout with the
                    // new width.
                    index.layoutParams = it
                }
            }

            // The first page always shows the current period, so next stays hidden until the
            // previous button has moved the cursor back.
            viewBinding!!.nextBtn.visibility = View.INVISIBLE

            when (dateType) {
                DateType.DAY -> {
                    initLineChart()

                    it.lineChart.visibility = View.VISIBLE
                    it.chart.visibility = View.GONE

                    // true marks the shown day as today, so its range is requested from the device
                    // instead of read from the cache.
                    getDayData(calendar, true)

                    it.date.text = nowDate
                    // Shows the current hour as HH:00, for example 14:00. Moving to another day
                    // does not change this text.
                    it.time.text = "$nowHour:00"

                    it.preBtn.setOnClickListener {
                        // A tap that isFastClick(500) reports is dropped before the calendar
                        // moves, so it leaves the shown day and its data unchanged.
                        if (sleepActivity!!.isFastClick(500)) {
                            return@setOnClickListener
                        }
                        viewBinding!!.nextBtn.visibility = View.VISIBLE

                        // Moves the cursor one day back, and Calendar rolls over month and year,
                        // so 2024-03-01 becomes 2024-02-29.
                        calendar.add(Calendar.DAY_OF_MONTH, -1)
                        val selectDate = dateFormat.format(calendar.time)

                        viewBinding!!.date.text = selectDate

                        // 更新数据
                        getDayData(calendar, false)
                    }
                    it.nextBtn.setOnClickListener {
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                        val selectDate = dateFormat.format(calendar.time)

                        viewBinding!!.date.text = selectDate

                        // Reaching today hides the next button again, so these buttons never move
                        // the cursor past the current date.
                        if (selectDate == nowDate) {
                            viewBinding!!.nextBtn.visibility = View.INVISIBLE
                        }

                        // Only today's range goes to the device; any other day is looked up in the
                        // cache first.
                        getDayData(calendar, selectDate == nowDate)

                    }
                }
                DateType.WEEK -> {
                    // Week and month views show the bar chart; the line chart is used only for a
                    // single day.
                    it.lineChart.visibility = View.GONE
                    it.chart.visibility = View.VISIBLE

                    // The time text shows today's day of month, for example 07, and keeps it while
                    // the week changes.
                    viewBinding!!.time.text = nowDay

                    viewBinding!!.title0.text = gs(R.string.ava_sleep)
                    viewBinding!!.title1.text = gs(R.string.ava_rapid_eye)
                    viewBinding!!.title2.text = gs(R.string.ava_core_sleep)
                    viewBinding!!.title3.text = gs(R.string.ava_deep_sleep)

                    // Weeks run Monday to Sunday. The calendar's first day of the week is set to
                    // Monday so the current week's Monday is picked.
                    calendar.firstDayOfWeek = Calendar.MONDAY
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    firstDayOfWeek = timeFormat2.format(calendar.time)
                    // Sunday is Monday plus 6 days in milliseconds (518,400,000 ms), formatted as
                    // MM/dd, so Monday 01/29 gives 02/04.
                    lastDayOfWeek = timeFormat2.format(calendar.getTime().time + 6 * 24 * 3600 * 1000L)

                    it.date.text = "$firstDayOfWeek ~ $lastDayOfWeek"

                    // xValue must be rebuilt from the new Monday and Sunday before loading. A
                    // cache hit calls onSleepUpdate at once, and onSleepUpdate groups records
                    // under these labels.
                    initWeekXValue()

                    // true: the first page is the current week, which contains today, so it is
                    // requested from the device.
                    getWeekData(calendar, true)

                    // initChart runs after the first load. It rebuilds xValue from the same
                    // firstDayOfWeek and lastDayOfWeek, so the labels do not change.
                    initChart(it.chart)

                    it.preBtn.setOnClickListener {
                        viewBinding!!.nextBtn.visibility = View.VISIBLE
                        // Calendar.add with WEEK_OF_MONTH moves by 7 days. Setting Monday
                        // afterwards keeps the cursor on the first day of the week, which
                        // getWeekData uses as its start.
                        calendar.add(Calendar.WEEK_OF_MONTH, -1)
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

                        firstDayOfWeek = timeFormat2.format(calendar.time)
                        lastDayOfWeek =
                            timeFormat2.format(calendar.getTime().time + 6 * 24 * 3600 * 1000L)

                        viewBinding!!.date.text = "$firstDayOfWeek ~ $lastDayOfWeek"

                        initWeekXValue()

                        getWeekData(calendar, false)
                    }
                    it.nextBtn.setOnClickListener {
                        calendar.add(Calendar.WEEK_OF_MONTH, 1)
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

                        firstDayOfWeek = timeFormat2.format(calendar.time)
                        lastDayOfWeek =
                            timeFormat2.format(calendar.getTime().time + 6 * 24 * 3600 * 1000L)

                        viewBinding!!.date.text = "$firstDayOfWeek ~ $lastDayOfWeek"

                        // 根据日期判断是不是未来日期
                        val cal =
                            dateFormat.format(calendar.getTime().time + 6 * 24 * 3600 * 1000L)
                        // Compares dates as yyyyMMdd numbers; a Sunday of 2024-03-10 gives
                        // 20240310. If that is on or after today, the shown week contains today,
                        // so next is hidden and the week is requested from the device.
                        val isNowWeek = cal.replace("-", "").toInt() >= nowDate.replace("-", "").toInt()
                        if (isNowWeek) {
                            viewBinding!!.nextBtn.visibility = View.INVISIBLE
                        }

                        initWeekXValue()

                        getWeekData(calendar, isNowWeek)
                    }
                }
                DateType.MONTH -> {
                    it.lineChart.visibility = View.GONE
                    it.chart.visibility = View.VISIBLE

                    viewBinding!!.title0.text = gs(R.string.ava_sleep)
                    viewBinding!!.title1.text = gs(R.string.ava_rapid_eye)
                    viewBinding!!.title2.text = gs(R.string.ava_core_sleep)
                    viewBinding!!.title3.text = gs(R.string.ava_deep_sleep)

                    viewBinding!!.time.text = nowDay

                    // yyyy-MM, for example 2024-03. nowMonth is fixed when the page is created and
                    // decides when next is hidden and when the device is asked.
                    val dateFormat2 = SimpleDateFormat("yyyy-MM")
                    val nowMonth = dateFormat2.format(Date(System.currentTimeMillis()))

                    it.date.text = nowMonth
                    selectMonth = nowMonth

                    val year = selectMonth.substring(0, 4).toInt()
                    val month = selectMonth.substring(5).toInt()
                    val days = DateUtils.getDaysInMonth(year, month)

                    initMonthXValue()

                    // getMonthData takes the cursor's current day as the start of the month, so
                    // the cursor is set to day 1 first.
                    calendar.set(Calendar.DAY_OF_MONTH, 1)
                    initMonthXValue()

                    // true: the current month is requested from the device. When getMonthData
                    // returns, the cursor sits on the month's last day.
                    getMonthData(calendar, true)

                    initChart(it.chart)

                    it.preBtn.setOnClickListener {
                        viewBinding!!.nextBtn.visibility = View.VISIBLE
                        // The cursor is still on the last day from the previous load. Calendar
                        // clamps the day when the target month is shorter, so 31 March 2024 minus
                        // one month is 29 February, and the month still changes by exactly one.
                        calendar.add(Calendar.MONTH, -1)

                        // selectMonth must be updated before initMonthXValue and getMonthData,
                        // because both read it.
                        selectMonth = dateFormat2.format(calendar.getTime())
                        viewBinding!!.date.text = selectMonth

                        initMonthXValue()

                        // Back to day 1 so that getMonthData starts the range on the first of the
                        // month.
                        calendar.set(Calendar.DAY_OF_MONTH, 1)
                        getMonthData(calendar, false)

                    }
                    it.nextBtn.setOnClickListener {
                        calendar.add(Calendar.MONTH, 1)
                        selectMonth = dateFormat2.format(calendar.getTime())

                        viewBinding!!.date.text = selectMonth

                        // A string compare of yyyy-MM values. Reaching the current month hides
                        // next and selects the device path.
                        if (selectMonth == nowMonth) {
                            viewBinding!!.nextBtn.visibility = View.INVISIBLE
                        }

                        initMonthXValue()

                        calendar.set(Calendar.DAY_OF_MONTH, 1)
                        getMonthData(
                            calendar,
                            selectMonth == nowMonth
                        )
                    }
                }
            }
        }
    }

    /**
     * 折线图隐藏左侧Y轴，由右侧RightAxis显示Y轴坐标
     */
    private fun initLineChart() {
        // Sets up the line chart for the day view: x axis at the bottom without grid lines, the
        // left axis off, and the right axis showing five evenly spaced whole-number labels.
        // Double-tap zoom, description and legend are off, and the lines are drawn with an 800 ms
        // animation along x. For DAY the x labels, the x axis line and the y labels are hidden, so
        // only the coloured bands are shown.
        val xAxis = viewBinding!!.lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        if (dateType == DateType.DAY) {
            xAxis.setDrawLabels(false)
            xAxis.setDrawAxisLine(false)
        }
        xAxis.setXOffset(0f)
        xAxis.setSpaceMin(0f)
        xAxis.setSpaceMax(0f)
        xAxis.textColor = resources.getColor(R.color.gray)
        // A label is the xValue entry at the value's whole index, or the library default past the
        // end. xValue is empty in the day view, so the default applies there.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                return if (index < xValue.size) {
                    xValue[index]
                } else {
                    super.getAxisLabel(value, axis)
                }
            }
        }

        viewBinding!!.lineChart.axisLeft.isEnabled = false

        val yAxis = viewBinding!!.lineChart.axisRight
        yAxis.setDrawGridLines(false)
        // true forces exactly five labels spread evenly from the axis minimum to the axis maximum.
        yAxis.setLabelCount(5, true)
        yAxis.setDrawAxisLine(false)
        if (dateType == DateType.DAY) {
            yAxis.setDrawLabels(false)
        }
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Truncates toward zero, so 28.5 shows as 28.
                return value.toInt().toString()
            }
        }
        yAxis.textColor = resources.getColor(R.color.gray)
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

        viewBinding!!.lineChart.isDoubleTapToZoomEnabled = false
        viewBinding!!.lineChart.description.isEnabled = false
        viewBinding!!.lineChart.legend.isEnabled = false
        viewBinding!!.lineChart.animateX(800)
    }

    /**
     * Sets up the bar chart for the week and month views: bottom x axis labelled from xValue,
     * right axis in hours starting at zero, and no zoom, description or legend. It then rebuilds
     * xValue for the current dateType and animates the bars rising along y over 800 ms. Selecting
     * a bar does nothing, since both listener bodies are empty.
     */
    private fun initChart(chart: BarChart) {
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {

            }

            override fun onNothingSelected() {

            }

        })
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.textColor = resources.getColor(R.color.gray)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                if (dateType == DateType.DAY) {
                    return super.getAxisLabel(value, axis)
                }

                // The bar at x = i gets label xValue[i], so x 0 in a week is its Monday. Values
                // past the end of the list fall back to the default label.
                val index = value.toInt()
                return if (index < xValue.size) {
                    xValue[index]
                } else {
                    super.getAxisLabel(value, axis)
                }
            }
        }

        chart.axisLeft.isEnabled = false
        chart.isDoubleTapToZoomEnabled = false
        chart.description.isEnabled = false
        chart.legend.isEnabled = false

        val yAxis = chart.axisRight
        yAxis.setDrawGridLines(false)
        yAxis.setDrawAxisLine(false)
        // Bars start from zero, so a day that only has the 0-height empty entry sits on the
        // baseline.
        yAxis.axisMinimum = 0f
        // 纵轴数值是分钟，按小时显示
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Bar heights are minutes shown as whole hours; 450 shows as 7h because the
                // division is truncated.
                return "${(value / 60).toInt()}h"
            }
        }
        yAxis.textColor = resources.getColor(R.color.gray)
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

        // Rebuilds the labels from the current firstDayOfWeek, lastDayOfWeek or selectMonth, so
        // the formatter and the grouping in onSleepUpdate read the same list.
        when (dateType) {
            DateType.DAY -> xValue.clear()
            DateType.WEEK -> initWeekXValue()
            DateType.MONTH -> initMonthXValue()
        }

        chart.animateY(800)
    }

    /**
     * 初始化月视图的x轴
     */
    private fun initMonthXValue() {
        // Builds one MM/dd label per day of selectMonth, in the same form as the keys
        // onSleepUpdate makes. For 2024-02, DateUtils.getDaysInMonth gives 29, so the labels run
        // from 02/01 to 02/29.
        xValue.clear()
        val year = selectMonth.substring(0, 4).toInt()
        val month = selectMonth.substring(5).toInt()
        val days = DateUtils.getDaysInMonth(year, month)
        // Each branch adds the leading zero that a one-digit month or day needs, so month 3, day 7
        // becomes 03/07 and month 11, day 12 becomes 11/12.
        for (i in 1..days) {
            if (i > 9) {
                if (month > 9) {
                    // 10，11，12月
                    xValue.add("$month/$i".replace("00", "0"))
                } else {
                    // <10
                    xValue.add("0$month/$i".replace("00", "0"))
                }
            } else {
                // 前 9 天
                if (month > 9) {
                    // 10，11，12月
                    xValue.add("$month/0$i".replace("00", "0"))
                } else {
                    // <10
                    xValue.add("0$month/0$i".replace("00", "0"))
                }
            }
        }
        // Redraws the bar chart so its axis labels use the new list.
        viewBinding!!.chart.invalidate()
    }

    /**
     * 初始化周视图的x轴
     */
    private fun initWeekXValue() {
        // Builds seven MM/dd labels, Monday to Sunday, from firstDayOfWeek and lastDayOfWeek,
        // matching the keys onSleepUpdate makes. When both days are in one month it counts up from
        // Monday. Otherwise it counts up in Monday's month and down in Sunday's month toward its
        // day 1.
        xValue.clear()
        val firstList = firstDayOfWeek.split("/")
        val lastList = lastDayOfWeek.split("/")
        val firstMonth = firstList[0]
        val lastMonth = lastList[0]
        // Same month, for example 03/04 and 03/10: the labels are 03/04, then Monday plus 1 to 5
        // days (03/05 to 03/09), then 03/10.
        if (firstMonth == lastMonth) {
            // 说明是同一个月，不用处理跨月的问题，直接在month后面添加day就代表7天
            var firstMonth2 = firstMonth
            if (firstMonth2.toInt() < 10) {
                // firstMonth already has two digits from MM. For months below 10, prefixing 0 and
                // replacing 00 turns 03 into 003 and back into 03.
                firstMonth2 = ("0${firstMonth2}").replace("00", "0")
            }
            // Adding 1 to 5 to Monday's day stays inside the month here, because Sunday is in the
            // same month.
            val firstDay = firstDayOfWeek.split("/")[1].toInt()
            xValue.add(firstDayOfWeek)
            if ((firstDay + 1) > 9) {
                xValue.add("$firstMonth2/${(firstDay + 1)}")
            } else {
                xValue.add("$firstMonth2/0${(firstDay + 1)}")
            }
            if ((firstDay + 2) > 9) {
                xValue.add("$firstMonth2/${(firstDay + 2)}")
            } else {
                xValue.add("$firstMonth2/0${(firstDay + 2)}")
            }
            if ((firstDay + 3) > 9) {
                xValue.add("$firstMonth2/${(firstDay + 3)}")
            } else {
                xValue.add("$firstMonth2/0${(firstDay + 3)}")
            }
            if ((firstDay + 4) > 9) {
                xValue.add("$firstMonth2/${(firstDay + 4)}")
            } else {
                xValue.add("$firstMonth2/0${(firstDay + 4)}")
            }
            if ((firstDay + 5) > 9) {
                xValue.add("$firstMonth2/${(firstDay + 5)}")
            } else {
                xValue.add("$firstMonth2/0${(firstDay + 5)}")
            }
            xValue.add(lastDayOfWeek)
        } else {
            // firstMonth 是上个月的月份，lastMonth是下个月的月份
            xValue.add(firstDayOfWeek)
            var firstMonth2 = firstMonth
            if (firstMonth2.toInt() < 10) {
                firstMonth2 = ("0${firstMonth2}").replace("00", "0")
            }
            val firstDay = firstDayOfWeek.split("/")[1]
            val lastDay = lastDayOfWeek.split("/")[1]
            // If Sunday is day d of the new month, the week holds d days of that month and 7 - d
            // of the old one, so 6 - d more old-month days follow Monday. With 01/29 and 02/04, d
            // = 4, which adds 01/30 and 01/31.
            for (i in 1..(6 - lastDay.toInt())) {
                if ((firstDay.toInt() + i) > 9) {
                    xValue.add("$firstMonth2/${(firstDay.toInt() + i)}")
                } else {
                    xValue.add("$firstMonth2/0${(firstDay.toInt() + i)}")
                }
            }

            val nowMonthNowWeek = ArrayList<String>()
            // Fills the remaining slots by counting down from the day before Sunday. With 3 labels
            // so far, i runs from 1 to 3 and gives 02/03, 02/02 and 02/01. The reverse puts them
            // in order, and adding 02/04 makes seven labels.
            for (i in 1 until (7 - xValue.size)) {
                if (lastDay.toInt() - i > 0) {
                    if ((lastDay.toInt() - i) > 9) {
                        nowMonthNowWeek.add("$lastMonth/${(lastDay.toInt() - i)}")
                    } else {
                        nowMonthNowWeek.add("$lastMonth/0${(lastDay.toInt() - i)}")
                    }
                }
            }
            nowMonthNowWeek.reverse()
            xValue.addAll(nowMonthNowWeek)

            xValue.add(lastDayOfWeek)
        }
        // Redraws the bar chart so its axis labels use the new list.
        viewBinding!!.chart.invalidate()
    }

    /**
     * Replaces the shown records and redraws everything for the current dateType. A day gets one
     * filled line band per record. A week or month gets per-day bars built from xValue. The hour,
     * minute and four type figures are refreshed through showTimeDetailInfo. A null list is
     * treated as empty, so every figure becomes zero.
     */
    fun onSleepUpdate(records: List<SleepRecord>?) {
        // The list is rebuilt as a whole. The sort below puts it in ascending date order, which
        // getDayCountByData relies on to count days.
        sleepRecordList.clear()
        if (records != null) {
            sleepRecordList.addAll(records)
        }
        // 根据时间排序,从小到大
        Collections.sort(sleepRecordList, Comparator { o1, o2 -> o1.date.compareTo(o2.date) })

        when (dateType) {
            DateType.DAY -> {
                // true: the figures show the day's totals, not averages.
                showTimeDetailInfo(true)

                val lineDataSets = ArrayList<ILineDataSet>()

                for (data in sleepRecordList) {
                    // An end before the start crosses midnight, as the totals in
                    // showTimeDetailInfo count it, so it runs on past minute 1440.
                    val endTime = if (data.endTime < data.startTime) data.endTime + 24 * 60 else data.endTime
                    // Example: start 1380 and end 60 give endTime 1500, so entries run from x 1380
                    // to 1499, 120 points. A record whose start and end are equal adds no entries.
                    // sleepType 0, 1 and 2 have their own level, and every other value is drawn as
                    // deep sleep at 31.
                    when (data.sleepType) {
                        0 -> {
                            val eValues1 = ArrayList<Entry>()
                            // One entry is added per minute from startTime up to, but not
                            // including, endTime. Each sleepType has a fixed height (25, 27, 29,
                            // 31), so the four kinds sit on separate levels.
                            for (time in data.startTime until endTime) {
                                eValues1.add(
                                    Entry(
                                        time.toFloat(),
                                        25f,
                                    )
                                )
                            }
                            // Each record becomes its own data set, so the chart holds as many
                            // sets as there are records. The label text is not shown because the
                            // legend is off.
                            val lineDataSet =
                                LineDataSet(eValues1, "清醒")
                            val drawable =
                                ContextCompat.getDrawable(requireActivity(), R.drawable.sleep_chart_bg_0)!!
                            initDataLineSet(lineDataSet, drawable, Color.parseColor("#facd89"))

                            lineDataSets.add(lineDataSet)
                        }
                        1 -> {
                            val eValues2 = ArrayList<Entry>()
                            for (time in data.startTime until endTime) {
                                eValues2.add(
                                    Entry(
                                        time.toFloat(),
                                        27f,
                                    )
                                )
                            }
                            val lineDataSet =
                                LineDataSet(eValues2, "动眼")
                            val drawable =
                                ContextCompat.getDrawable(requireActivity(), R.drawable.sleep_chart_bg_1)!!
                            initDataLineSet(lineDataSet, drawable, Color.parseColor("#ff9555"))

                            lineDataSets.add(lineDataSet)
                        }
                        2 -> {
                            val eValues3 = ArrayList<Entry>()
                            for (time in data.startTime until endTime) {
                                eValues3.add(
                                    Entry(
                                        time.toFloat(),
                                        29f,
                                    )
                                )
                            }
                            val lineDataSet = LineDataSet(eValues3, "核心")
                            val drawable =
                                ContextCompat.getDrawable(requireActivity(), R.drawable.sleep_chart_bg_2)!!
                            initDataLineSet(lineDataSet, drawable, Color.parseColor("#d5ccff"))

                            lineDataSets.add(lineDataSet)
                        }
                        else -> {
                            val eValues4 = ArrayList<Entry>()
                            for (time in data.startTime until endTime) {
                                eValues4.add(
                                    Entry(
                                        time.toFloat(),
                                        31f,
                                    )
                                )
                            }
                            val lineDataSet = LineDataSet(eValues4, "深度")
                            val drawable =
                                ContextCompat.getDrawable(requireActivity(), R.drawable.sleep_chart_bg_3)!!
                            initDataLineSet(lineDataSet, drawable, Color.parseColor("#6718ff"))

                            lineDataSets.add(lineDataSet)
                        }
                    }
                }
                // All records' bands go into one LineData on the line chart. The bar chart is not
                // touched in this branch.
                viewBinding!!.lineChart.data = LineData(lineDataSets)
                viewBinding!!.lineChart.invalidate()
            }
            DateType.WEEK,
            DateType.MONTH,
            -> {
                // false: the figures show per-day averages.
                showTimeDetailInfo(false)

                val sdf = SimpleDateFormat("MM/dd")
                // Groups records by month and day in the same form as the xValue labels, so a
                // record on 4 March falls under 03/04.
                val dateHash = HashMap<String, ArrayList<SleepRecord>>()
                for (mData in sleepRecordList) {
                    val dateS = sdf.format(Date(mData.date))
                    val key = dateS.replace("00", "0")
                    // Each key collects every record of that day. Only keys that appear in xValue
                    // are read below, so a record whose day has no label does not reach the bars.
                    if (dateHash.containsKey(key)) {
                        dateHash[key]!!.add(mData)
                    } else {
                        val arr = ArrayList<SleepRecord>()
                        arr.add(mData)
                        dateHash[key] = arr
                    }
                }

                // 该日期没有睡眠数据，就给个空的list代替
                for (day in xValue) {
                    if (!dateHash.containsKey(day)) {
                        dateHash[day] = ArrayList()
                    }
                }

                val dataSets = ArrayList<IBarDataSet>()
                for (index in xValue.indices) {
                    val entries0 = ArrayList<BarEntry>()
                    val entries1 = ArrayList<BarEntry>()
                    val entries2 = ArrayList<BarEntry>()
                    val entries3 = ArrayList<BarEntry>()
                    // Never null, because every label received at least an empty list in the loop
                    // above.
                    val list = dateHash[xValue[index]]
                    var awakeTime = 0
                    var moveEyeTime = 0
                    var keyTime = 0
                    var deepTime = 0
                    for (mData in list!!) {
                        var time = 0
                        // The same duration rule as showTimeDetailInfo: start 1380 and end 60 give
                        // 1440 - 1380 + 60 = 120 minutes.
                        time = if (mData.endTime >= mData.startTime) {
                            mData.endTime - mData.startTime
                        } else {
                            24 * 60 - mData.startTime + mData.endTime
                        }
                        // sleepType 0, 1 and 2 each have their own total, and every other value
                        // counts as deep.
                        when (mData.sleepType) {
                            0 -> awakeTime += time
                            1 -> moveEyeTime += time
                            2 -> keyTime += time
                            else -> deepTime += time
                        }
                    }

                    MyLog.i(
                        TAG,
                        "day:${xValue[index]},awakeTime:$awakeTime,moveEyeTime:$moveEyeTime,keyTime:$keyTime,deepTime:$deepTime"
                    )

                    // A day with no minutes gets a single 0-height entry at its index, so its x
                    // slot still holds an entry.
                    if (awakeTime == 0 && moveEyeTime == 0 && keyTime == 0 && deepTime == 0) {
                        // 该日期内的数据没有睡眠，那么就模拟一个空的BarEntry
                        val emptyEntries = ArrayList<BarEntry>()
                        emptyEntries.add(BarEntry(index.toFloat(), 0f))
                        val emptyDataSet = BarDataSet(emptyEntries, "empty")
                        dataSets.add(emptyDataSet)
                    } else {
                        // 这里，调用sorted()系统会使用TimSort算法进行排序，速度是很快的。
                        // 不需要使用堆排序或者快速排序
                        val sortedTimeList: List<Int> =
                            listOf(awakeTime, moveEyeTime, keyTime, deepTime).sorted()
                        MyLog.i(TAG, "sortedTimeList:$sortedTimeList")

                        // start and end only feed the log lines below.
                        var start = 0
                        var end = 0
                        val smallestNum = sortedTimeList[0]
                        val secondSmallNum = sortedTimeList[1]
                        val thirdSmallNum = sortedTimeList[2]
                        val maxNum = sortedTimeList[3]
                        // Type indexes ordered by their totals, in the same order as
                        // sortedTimeList. sortedBy is stable, so equal totals keep type order.
                        // Example: awake 30, eye 0, core 60 and deep 90 give totals [0, 30, 60,
                        // 90] and types [1, 0, 2, 3].
                        val sortedTypeList = listOf(0, 1, 2, 3).sortedBy { listOf(awakeTime, moveEyeTime, keyTime, deepTime)[it] }
                        // Each of the four type indexes appears exactly once in sortedTypeList, so
                        // each entries list gets one entry per day. The shortest bar is the
                        // smallest type's own total; in the example, eye is drawn at 0.
                        when (sortedTypeList[0]) {
                            0 -> {
                                start = 0
                                end = awakeTime
                                entries0.add(BarEntry(index.toFloat(), awakeTime.toFloat()))
                                val awakeDataSet = BarDataSet(entries0, "清醒")
                                initBarDataSet(awakeDataSet, Color.parseColor("#facd89"))
                                dataSets.add(awakeDataSet)
                                if (awakeTime != 0) MyLog.i(TAG, "awakeData:$start~$end")
                            }
                            1 -> {
                                start = 0
                                end = moveEyeTime
                                entries1.add(BarEntry(index.toFloat(), moveEyeTime.toFloat()))
                                val moveEyeDataSet = BarDataSet(entries1, "动眼")
                                initBarDataSet(moveEyeDataSet, Color.parseColor("#ff9555"))
                                dataSets.add(moveEyeDataSet)
                                if (moveEyeTime != 0) MyLog.i(TAG, "eyeData:$start~$end")
                            }
                            2 -> {
                                start = 0
                                end = keyTime
                                entries2.add(BarEntry(index.toFloat(), keyTime.toFloat()))
                                val keyDataSet = BarDataSet(entries2, "核心")
                                initBarDataSet(keyDataSet, Color.parseColor("#d5ccff"))
                                dataSets.add(keyDataSet)
                                if (keyTime != 0) MyLog.i(TAG, "keyData:$start~$end")
                            }
                            3 -> {
                                start = 0
                                end = deepTime
                                entries3.add(BarEntry(index.toFloat(), deepTime.toFloat()))
                                val deepDataSet = BarDataSet(entries3, "深度")
                                initBarDataSet(deepDataSet, Color.parseColor("#6718ff"))
                                dataSets.add(deepDataSet)
                                if (deepTime != 0) MyLog.i(TAG, "deepData:$start~$end")
                            }
                        }

                        // The second bar reaches smallestNum plus its own total, which is
                        // smallestNum + secondSmallNum; in the example, awake reaches 0 + 30 = 30.
                        when (sortedTypeList[1]) {
                            0 -> {
                                start = smallestNum
                                end = smallestNum + awakeTime
                                entries0.add(BarEntry(index.toFloat(), smallestNum + awakeTime.toFloat()))
                                val awakeDataSet = BarDataSet(entries0, "清醒")
                                initBarDataSet(awakeDataSet, Color.parseColor("#facd89"))
                                dataSets.add(awakeDataSet)
                                MyLog.i(TAG, "awakeData:$start~$end")
                            }
                            1 -> {
                                start = smallestNum
                                end = smallestNum + moveEyeTime
                                entries1.add(BarEntry(index.toFloat(), smallestNum + moveEyeTime.toFloat()))
                                val moveEyeDataSet = BarDataSet(entries1, "动眼")
                                initBarDataSet(moveEyeDataSet, Color.parseColor("#ff9555"))
                                dataSets.add(moveEyeDataSet)
                                MyLog.i(TAG, "eyeData:$start~$end")
                            }
                            2 -> {
                                start = smallestNum
                                end = smallestNum + keyTime
                                entries2.add(BarEntry(index.toFloat(), smallestNum + keyTime.toFloat()))
                                val keyDataSet = BarDataSet(entries2, "核心")
                                initBarDataSet(keyDataSet, Color.parseColor("#d5ccff"))
                                dataSets.add(keyDataSet)
                                MyLog.i(TAG, "keyData:$start~$end")
                            }
                            3 -> {
                                start = smallestNum
                                end = smallestNum + deepTime
                                entries3.add(BarEntry(index.toFloat(), smallestNum + deepTime.toFloat()))
                                val deepDataSet = BarDataSet(entries3, "深度")
                                initBarDataSet(deepDataSet, Color.parseColor("#6718ff"))
                                dataSets.add(deepDataSet)
                                MyLog.i(TAG, "deepData:$start~$end")
                            }
                        }

                        // The third bar adds the third total on top; in the example, core reaches
                        // 0 + 30 + 60 = 90.
                        when (sortedTypeList[2]) {
                            0 -> {
                                start = smallestNum + secondSmallNum
                                end = smallestNum + secondSmallNum + awakeTime
                                entries0.add(
                                    BarEntry(
                                        index.toFloat(),
                                        smallestNum + secondSmallNum + awakeTime.toFloat()
                                    )
                                )
                                val awakeDataSet = BarDataSet(entries0, "清醒")
                                initBarDataSet(awakeDataSet, Color.parseColor("#facd89"))
                                dataSets.add(awakeDataSet)
                                MyLog.i(TAG, "awakeData:$start~$end")
                            }
                            1 -> {
                                start = smallestNum + secondSmallNum
                                end = smallestNum + secondSmallNum + moveEyeTime
                                entries1.add(
                                    BarEntry(
                                        index.toFloat(),
                                        smallestNum + secondSmallNum + moveEyeTime.toFloat()
                                    )
                                )
                                val moveEyeDataSet = BarDataSet(entries1, "动眼")
                                initBarDataSet(moveEyeDataSet, Color.parseColor("#ff9555"))
                                dataSets.add(moveEyeDataSet)
                                MyLog.i(TAG, "eyeData:$start~$end")
                            }
                            2 -> {
                                start = smallestNum + secondSmallNum
                                end = smallestNum + secondSmallNum + keyTime
                                entries2.add(
                                    BarEntry(
                                        index.toFloat(),
                                        smallestNum + secondSmallNum + keyTime.toFloat()
                                    )
                                )
                                val keyDataSet = BarDataSet(entries2, "核心")
                                initBarDataSet(keyDataSet, Color.parseColor("#d5ccff"))
                                dataSets.add(keyDataSet)
                                MyLog.i(TAG, "keyData:$start~$end")
                            }
                            3 -> {
                                start = smallestNum + secondSmallNum
                                end = smallestNum + secondSmallNum + deepTime
                                entries3.add(
                                    BarEntry(
                                        index.toFloat(),
                                        smallestNum + secondSmallNum + deepTime.toFloat()
                                    )
                                )
                                val deepDataSet = BarDataSet(entries3, "深度")
                                initBarDataSet(deepDataSet, Color.parseColor("#6718ff"))
                                dataSets.add(deepDataSet)
                                MyLog.i(TAG, "deepData:$start~$end")
                            }
                        }

                        // The tallest bar is the sum of all four totals and so the day's full
                        // height; in the example, deep reaches 0 + 30 + 60 + 90 = 180.
                        when (sortedTypeList[3]) {
                            0 -> {
                                start = smallestNum + secondSmallNum + thirdSmallNum
                                end = smallestNum + secondSmallNum + thirdSmallNum + awakeTime
                                entries0.add(
                                    BarEntry(
                                        index.toFloat(),
                                        smallestNum + secondSmallNum + thirdSmallNum + awakeTime.toFloat()
                                    )
                                )
                                val awakeDataSet = BarDataSet(entries0, "清醒")
                                initBarDataSet(awakeDataSet, Color.parseColor("#facd89"))
                                dataSets.add(awakeDataSet)
                                MyLog.i(TAG, "awakeData:$start~$end")
                            }
                            1 -> {
                                start = smallestNum + secondSmallNum + thirdSmallNum
                                end = smallestNum + secondSmallNum + thirdSmallNum + moveEyeTime
                                entries1.add(
                                    BarEntry(
                                        index.toFloat(),
                                        smallestNum + secondSmallNum + thirdSmallNum + moveEyeTime.toFloat()
                                    )
                                )
                                val moveEyeDataSet = BarDataSet(entries1, "动眼")
                                initBarDataSet(moveEyeDataSet, Color.parseColor("#ff9555"))
                                dataSets.add(moveEyeDataSet)
                                MyLog.i(TAG, "eyeData:$start~$end")
                            }
                            2 -> {
                                start = smallestNum + secondSmallNum + thirdSmallNum
                                end = smallestNum + secondSmallNum + thirdSmallNum + keyTime
                                entries2.add(
                                    BarEntry(
                                        index.toFloat(),
                                        smallestNum + secondSmallNum + thirdSmallNum + keyTime.toFloat()
                                    )
                                )
                                val keyDataSet = BarDataSet(entries2, "核心")
                                initBarDataSet(keyDataSet, Color.parseColor("#d5ccff"))
                                dataSets.add(keyDataSet)
                                MyLog.i(TAG, "keyData:$start~$end")
                            }
                            3 -> {
                                start = smallestNum + secondSmallNum + thirdSmallNum
                                end = smallestNum + secondSmallNum + thirdSmallNum + deepTime
                                entries3.add(
                                    BarEntry(
                                        index.toFloat(),
                                        smallestNum + secondSmallNum + thirdSmallNum + deepTime.toFloat()
                                    )
                                )
                                val deepDataSet = BarDataSet(entries3, "深度")
                                initBarDataSet(deepDataSet, Color.parseColor("#6718ff"))
                                dataSets.add(deepDataSet)
                                MyLog.i(TAG, "deepData:$start~$end")
                            }
                        }

                    }

                }
                // Each day added its sets from shortest to tallest, and reversing the list puts
                // the tallest first. Data sets are drawn in list order, so the shorter bars are
                // painted over the taller ones, and each colour shows as one band of the day's
                // column. Each bar's x comes from its entry, so reversing the day order does not
                // move any bar.
                dataSets.reverse()
                MyLog.i(TAG, "dataSets.size:${dataSets.size}")
                // The sets are not grouped, so all bars of a day overlap at the same x, which the
                // reverse above relies on.
                viewBinding!!.chart.data = BarData(dataSets)
            }
        }

        // Redraws the bar chart after either branch.
        viewBinding!!.chart.invalidate()
    }

    /**
     * Styles one record's band: no value text or point circles, the area under the flat line
     * filled with the given drawable, and the line drawn in the given colour.
     */
    private fun initDataLineSet(lineDataSet: LineDataSet, drawable: Drawable, color: Int) {
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawCircleHole(false)
        // 设置折线填充
        lineDataSet.setDrawFilled(true)
        //设置折线的弯曲程度，范围0-1f。0为直线，1为最弯曲
        lineDataSet.setCubicIntensity(1f)
        lineDataSet.fillDrawable = drawable
        lineDataSet.setColors(arrayListOf(color))
    }

    /**
     * Bars carry no value text, and every bar of one type shares that type's colour.
     */
    private fun initBarDataSet(barDataSet: BarDataSet, color: Int) {
        barDataSet.setDrawValues(false)
        barDataSet.color = color
    }

    /**
     * 根据数据返回一共有多少天的数据，用于计算平均时长
     */
    private fun getDayCountByData(): Int {
        // Needs at least one record, because it reads index 0. Both callers in showTimeDetailInfo
        // check the list size first.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var dayCount = 1
        val firstDate: String = simpleDateFormat.format(sleepRecordList[0].date)
        var nowDate: String = firstDate
        for (data in sleepRecordList) {
            // Counts changes of yyyy-MM-dd day along the sorted list, which is the number of
            // distinct days. Records on 03-04, 03-04 and 03-06 give 2.
            if (simpleDateFormat.format(data.date) != nowDate) {
                dayCount++
                nowDate = simpleDateFormat.format(data.date)
            }
        }
        Log.i(TAG, "data day count ----------- $dayCount")
        return dayCount
    }

    /**
     * Totals the minutes of each sleep type over sleepRecordList and fills the total hour and
     * minute text and the four type figures. isDay true shows each type's total. false shows
     * averages: per record for DAY, and per day with records, capped at 7 for WEEK and 30 for
     * MONTH.
     */
    private fun showTimeDetailInfo(isDay: Boolean) {
        // 睡眠总数据
        var awakeTime = 0
        var moveEyeTime = 0
        var keyTime = 0
        var deepTime = 0
        for (mData in sleepRecordList) {
            // Example of a record that crosses midnight: start 1380 (23:00) and end 60 (01:00)
            // give 1440 - 1380 + 60 = 120 minutes.
            val time = if (mData.endTime >= mData.startTime) {
                mData.endTime - mData.startTime
            } else {
                // 跨过零点
                24 * 60 - mData.startTime + mData.endTime
            }
            when (mData.sleepType) {
                0 -> awakeTime += time
                1 -> moveEyeTime += time
                2 -> keyTime += time
                else -> deepTime += time
            }
        }

        val totalTime = awakeTime + moveEyeTime + keyTime + deepTime
        // Above 60 minutes both hours and minutes are shown, so 125 gives 2 and 5. At 60 or less
        // only minutes are shown and the hour views are hidden, so exactly 60 reads as 60.
        if (totalTime > 60) {
            viewBinding!!.hour.text = (totalTime / 60).toString()
            viewBinding!!.min.text = (totalTime % 60).toString()

            viewBinding!!.hour.visibility = View.VISIBLE
            viewBinding!!.hourUnit.visibility = View.VISIBLE
        } else {
            viewBinding!!.hour.visibility = View.GONE
            viewBinding!!.hourUnit.visibility = View.GONE

            viewBinding!!.min.text = totalTime.toString()
        }

        // 睡眠详细数据
        val awakeTimeH = awakeTime / 60
        // Each type's total is split into hours and minutes; 135 gives 2 and 15.
        val awakeTimeM = awakeTime % 60
        val keyTimeH = keyTime / 60
        val keyTimeM = keyTime % 60
        val deepTimeH = deepTime / 60
        val deepTimeM = deepTime % 60
        val moveEyeTimeH = moveEyeTime / 60
        val moveEyeTimeM = moveEyeTime % 60

        Log.i(TAG, "data size -------- ${sleepRecordList.size}")
        // 根据日期判断，来计算平均睡眠时长
        val averageAwakeTime = when (dateType) {
            // An empty list gives 0, which avoids dividing by zero. DAY divides by the number of
            // records. WEEK and MONTH divide by the number of distinct days with records, capped
            // at 7 and 30. For example, 90 awake minutes on records from 3 days give a weekly
            // average of 30, and integer division drops any remainder.
            DateType.DAY -> {
                if (sleepRecordList.size != 0) {
                    awakeTime / (sleepRecordList.size)
                } else {
                    0
                }
            }
            DateType.WEEK -> {
                if (sleepRecordList.size != 0) {
                    awakeTime / Math.min(7, getDayCountByData())
                } else {
                    0
                }
            }
            DateType.MONTH -> {
                if (sleepRecordList.size != 0) {
                    awakeTime / Math.min(30, getDayCountByData())
                } else {
                    0
                }
            }
        }
        val averageMoveEyeTime = when (dateType) {
            DateType.DAY -> {
                if (sleepRecordList.size != 0) {
                    moveEyeTime / (sleepRecordList.size)
                } else {
                    0
                }
            }
            DateType.WEEK -> {
                if (sleepRecordList.size != 0) {
                    moveEyeTime / Math.min(7, getDayCountByData())
                } else {
                    0
                }
            }
            DateType.MONTH -> {
                if (sleepRecordList.size != 0) {
                    moveEyeTime / Math.min(30, getDayCountByData())
                } else {
                    0
                }
            }
        }
        val averageKeyTime = when (dateType) {
            DateType.DAY -> {
                if (sleepRecordList.size != 0) {
                    keyTime / (sleepRecordList.size)
                } else {
                    0
                }
            }
            DateType.WEEK -> {
                if (sleepRecordList.size != 0) {
                    keyTime / Math.min(7, getDayCountByData())
                } else {
                    0
                }
            }
            DateType.MONTH -> {
                if (sleepRecordList.size != 0) {
                    keyTime / Math.min(30, getDayCountByData())
                } else {
                    0
                }
            }
        }
        val averageDeepTime = when (dateType) {
            DateType.DAY -> {
                if (sleepRecordList.size != 0) {
                    deepTime / (sleepRecordList.size)
                } else {
                    0
                }
            }
            DateType.WEEK -> {
                if (sleepRecordList.size != 0) {
                    deepTime / Math.min(7, getDayCountByData())
                } else {
                    0
                }
            }
            DateType.MONTH -> {
                if (sleepRecordList.size != 0) {
                    deepTime / Math.min(30, getDayCountByData())
                } else {
                    0
                }
            }
        }

        // Each average is split into hours and minutes; 75 gives 1 and 15.
        val averageAwakeTimeH = averageAwakeTime / 60
        val averageAwakeTimeM = averageAwakeTime % 60
        val averageMoveEyeTimeH = averageMoveEyeTime / 60
        val averageMoveEyeTimeM = averageMoveEyeTime % 60
        val averageKeyTimeH = averageKeyTime / 60
        val averageKeyTimeM = averageKeyTime % 60
        val averageDeepTimeH = averageDeepTime / 60
        val averageDeepTimeM = averageDeepTime % 60

        // Only the day view passes true. Week and month show averages under the same four titles.
        if (isDay) {
            // 设置title下面的详细数据
            viewBinding!!.data0H.text = awakeTimeH.toString()
            // Minutes are padded to two digits, so 5 shows as 05. Hours are not padded.
            if (awakeTimeM > 9) {
                viewBinding!!.data0M.text = awakeTimeM.toString()
            } else {
                viewBinding!!.data0M.text = "0$awakeTimeM"
            }
            viewBinding!!.data1H.text = moveEyeTimeH.toString()
            if (moveEyeTimeM > 9) {
                viewBinding!!.data1M.text = moveEyeTimeM.toString()
            } else {
                viewBinding!!.data1M.text = "0$moveEyeTimeM"
            }
            viewBinding!!.data2H.text = keyTimeH.toString()
            if (keyTimeM > 9) {
                viewBinding!!.data2M.text = keyTimeM.toString()
            } else {
                viewBinding!!.data2M.text = "0$keyTimeM"
            }
            viewBinding!!.data3H.text = deepTimeH.toString()
            if (deepTimeM > 9) {
                viewBinding!!.data3M.text = deepTimeM.toString()
            } else {
                viewBinding!!.data3M.text = "0$deepTimeM"
            }
        } else {
            // 设置title下面的详细数据
            viewBinding!!.data0H.text = averageAwakeTimeH.toString()
            if (averageAwakeTimeM > 9) {
                viewBinding!!.data0M.text = averageAwakeTimeM.toString()
            } else {
                viewBinding!!.data0M.text = "0$averageAwakeTimeM"
            }
            viewBinding!!.data1H.text = averageMoveEyeTimeH.toString()
            if (averageMoveEyeTimeM > 9) {
                viewBinding!!.data1M.text = averageMoveEyeTimeM.toString()
            } else {
                viewBinding!!.data1M.text = "0$averageMoveEyeTimeM"
            }
            viewBinding!!.data2H.text = averageKeyTimeH.toString()
            if (averageKeyTimeM > 9) {
                viewBinding!!.data2M.text = averageKeyTimeM.toString()
            } else {
                viewBinding!!.data2M.text = "0$averageKeyTimeM"
            }
            viewBinding!!.data3H.text = averageDeepTimeH.toString()
            if (averageDeepTimeM > 9) {
                viewBinding!!.data3M.text = averageDeepTimeM.toString()
            } else {
                viewBinding!!.data3M.text = "0$averageDeepTimeM"
            }
        }
    }

    /**
     * Loads the cursor's day. Today goes to the device and the reply is cached. Any other day goes
     * through getDataFromWatch, which uses the cache when it has this exact range.
     */
    private fun getDayData(calendar: Calendar, isSelectToday: Boolean) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val startDate = dateFormat.format(calendar.time)
        // Both ends come from the same day, for example 2024-03-04 00:00:00 to 2024-03-04
        // 23:59:59, and the cursor's time of day is dropped.
        val startTime = startDate.split(" ")[0] + " 00:00:00"
        val endDate = dateFormat.format(calendar.time)
        val endTime = endDate.split(" ")[0] + " 23:59:59"

        // When TEST_DATA is true, every range, today's as well, goes through getDataFromWatch and
        // its cache.
        if (TEST_DATA) {
            getDataFromWatch(
                MyTimeUtils.convertToTimestamp(startTime),
                MyTimeUtils.convertToTimestamp(endTime)
            )
        } else {
            if (isSelectToday) {
                // 如果是当天的，就从设备拉取
                sleepActivity!!.showLoading()
                // Sends request code 10019 with the start and end from
                // MyTimeUtils.convertToTimestamp, joined by a comma, after showing the loading
                // state. Nothing is done on send success or failure here.
                sleepActivity!!.sendCodeMsg(
                    10019,
                    "${MyTimeUtils.convertToTimestamp(startTime)},${
                        MyTimeUtils.convertToTimestamp(endTime)
                    }",
                    object : BtBase.SendMsgCallback {
                        override fun onSendSuc(msg: String?) {

                        }

                        override fun onSendFail(reason: String?) {

                        }

                        // The reply's msg array is written to the cache under the device address
                        // and the same start,end key that getDataFromWatch looks up. This handler
                        // does not call onSleepUpdate itself.
                        override fun onResponse(msg: String?) {
                            try {
                                val `object` = JSONObject.parseObject(msg!!)
                                if (`object` != null) {
                                    val array = `object`.getJSONArray("msg")

                                    SPUtils.setLastSleepRecord(
                                        this@SleepRecordFragment.sleepActivity!!,
                                        this@SleepRecordFragment.sleepActivity!!.btService!!.connectDeviceMac,
                                        "${MyTimeUtils.convertToTimestamp(startTime)},${
                                            MyTimeUtils.convertToTimestamp(endTime)
                                        }", array.toString()
                                    )

                                }
                            } catch (e: Exception) {
                                // A null msg, or text that fastjson cannot parse, throws and ends
                                // here, so nothing is stored.
                                e.printStackTrace()
                            }
                        }


                    })
            } else {
                // 非当天的日期先查缓存
                getDataFromWatch(
                    MyTimeUtils.convertToTimestamp(startTime),
                    MyTimeUtils.convertToTimestamp(endTime)
                )
            }
        }


    }

    /**
     * Loads the week that starts on the cursor's day, which the callers set to Monday, from
     * 00:00:00 of that day to 23:59:59 six days later, for example 01/29 to 02/04. The
     * device-or-cache choice and reply handling are the same as in getDayData.
     */
    private fun getWeekData(calendar: Calendar, isSelectToday: Boolean) {
        // 排除当天日期外，过去的日期都应该有对应的缓存
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val startDate = dateFormat.format(calendar.time)
        val startTime = startDate.split(" ")[0] + " 00:00:00"
        // The cursor itself is not moved; only the formatted end time is shifted by 6 days.
        val endDate = dateFormat.format(calendar.time.time + 6 * 24 * 3600 * 1000L)
        val endTime = endDate.split(" ")[0] + " 23:59:59"

        if (TEST_DATA) {
            getDataFromWatch(
                MyTimeUtils.convertToTimestamp(startTime),
                MyTimeUtils.convertToTimestamp(endTime)
            )
        } else {
            // true when the week contains today, so its data is requested afresh rather than read
            // from the cache.
            if (isSelectToday) {
                // 如果包含当天，就从设备拉取
                sleepActivity!!.showLoading()
                sleepActivity!!.sendCodeMsg(
                    10019,
                    "${MyTimeUtils.convertToTimestamp(startTime)},${
                        MyTimeUtils.convertToTimestamp(endTime)
                    }",
                    object : BtBase.SendMsgCallback {
                        override fun onSendSuc(msg: String?) {

                        }

                        override fun onSendFail(reason: String?) {

                        }

                        override fun onResponse(msg: String?) {
                            try {
                                val `object` = JSONObject.parseObject(msg!!)
                                if (`object` != null) {
                                    val array = `object`.getJSONArray("msg")

                                    SPUtils.setLastSleepRecord(
                                        this@SleepRecordFragment.sleepActivity!!,
                                        this@SleepRecordFragment.sleepActivity!!.btService!!.connectDeviceMac,
                                        "${MyTimeUtils.convertToTimestamp(startTime)},${
                                            MyTimeUtils.convertToTimestamp(endTime)
                                        }", array.toString()
                                    )

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    })
            } else {
                // 先查缓存，没有再向设备请求
                getDataFromWatch(
                    MyTimeUtils.convertToTimestamp(startTime),
                    MyTimeUtils.convertToTimestamp(endTime)
                )
            }
        }


    }

    /**
     * Loads selectMonth from the cursor's day, which the callers set to 1, through the last day
     * given by DateUtils.getDaysInMonth, for example 2024-02-01 00:00:00 to 2024-02-29 23:59:59.
     * The device-or-cache choice matches getDayData.
     */
    private fun getMonthData(calendar: Calendar, isSelectToday: Boolean) {
        // 排除当天日期外，过去的日期都应该有对应的缓存
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val startDate = dateFormat.format(calendar.time)
        val startTime = startDate.split(" ")[0] + " 00:00:00"
        val year = selectMonth.substring(0, 4).toInt()
        val month = selectMonth.substring(5).toInt()
        val days = DateUtils.getDaysInMonth(year, month)
        // Moves the shared cursor to the month's last day and leaves it there. The month buttons
        // add or subtract a month from this position and rely on Calendar clamping the day.
        calendar.set(Calendar.DAY_OF_MONTH, days)
        val endDate = dateFormat.format(calendar.time)
        val endTime = endDate.split(" ")[0] + " 23:59:59"

        if (TEST_DATA) {
            getDataFromWatch(
                MyTimeUtils.convertToTimestamp(startTime),
                MyTimeUtils.convertToTimestamp(endTime)
            )
        } else {
            // true only for the current month, which is then requested from the device.
            if (isSelectToday) {
                // 如果包含当天，就从设备拉取
                sleepActivity!!.showLoading()
                sleepActivity!!.sendCodeMsg(
                    10019,
                    "${MyTimeUtils.convertToTimestamp(startTime)},${
                        MyTimeUtils.convertToTimestamp(endTime)
                    }",
                    object : BtBase.SendMsgCallback {
                        override fun onSendSuc(msg: String?) {

                        }

                        override fun onSendFail(reason: String?) {

                        }

                        override fun onResponse(msg: String?) {
                            try {
                                val `object` = JSONObject.parseObject(msg!!)
                                if (`object` != null) {
                                    val array = `object`.getJSONArray("msg")

                                    SPUtils.setLastSleepRecord(
                                        this@SleepRecordFragment.sleepActivity!!,
                                        this@SleepRecordFragment.sleepActivity!!.btService!!.connectDeviceMac,
                                        "${MyTimeUtils.convertToTimestamp(startTime)},${
                                            MyTimeUtils.convertToTimestamp(endTime)
                                        }", array.toString()
                                    )

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    })
            } else {
                getDataFromWatch(
                    MyTimeUtils.convertToTimestamp(startTime),
                    MyTimeUtils.convertToTimestamp(endTime)
                )
            }
        }

    }

    /**
     * Looks up the records cached for this exact start,end pair on the connected device. If found,
     * they go straight to onSleepUpdate. If not, it shows loading, sends request 10019 and stores
     * the reply's msg array under the same key.
     */
    private fun getDataFromWatch(startTime: Long, endTime: Long) {
        val cacheData = SPUtils.getLastSleepRecord(
            this@SleepRecordFragment.sleepActivity!!,
            this@SleepRecordFragment.sleepActivity!!.btService!!.connectDeviceMac,
            "$startTime,$endTime"
        )
        // A miss means no earlier reply for this exact range was stored. A hit draws
        // synchronously, before this method returns.
        if (cacheData == null) {
            // 没有数据缓存，需要发送到设备请求
            sleepActivity!!.showLoading()
            sleepActivity!!.sendCodeMsg(
                10019,
                "$startTime,$endTime",
                object : BtBase.SendMsgCallback {
                    override fun onSendSuc(msg: String?) {

                    }

                    override fun onSendFail(reason: String?) {

                    }

                    // Stores the reply under the key that the lookup above missed, so the next
                    // load of this range finds it.
                    override fun onResponse(msg: String?) {
                        try {
                            val `object` = JSONObject.parseObject(msg!!)
                            if (`object` != null) {
                                val array = `object`.getJSONArray("msg")

                                SPUtils.setLastSleepRecord(
                                    this@SleepRecordFragment.sleepActivity!!,
                                    this@SleepRecordFragment.sleepActivity!!.btService!!.connectDeviceMac,
                                    "$startTime,$endTime", array.toString()
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })
        } else {
            // 有缓存数据，应该是非今天的日期，直接使用缓存就行
            onSleepUpdate(cacheData)
        }
    }

    /**
     * Network state changes do not affect this page; the override body is empty.
     */
    override fun onNetConnectStateChange(isNetConnect: Boolean) {

    }


}
