/*
 * Shows a month calendar of period days for the connected watch. onCreate registers on EventBus,
 * sets up the title bar and month buttons, then either opens the settings screen when the
 * per-device setting flag is false, or shows loading and sends code 10007. The reply arrives as an
 * UpdatePeriodEvent, which stores the period for the settings button and marks period days on the
 * calendar. onDestroy unregisters from EventBus.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.haibin.calendarview.CalendarView
import com.telrimex.btlib.bean.Period
import com.telrimex.btlib.event.UpdatePeriodEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityPeriodRecordBinding
import com.telrimex.watchmanager.utils.DateUtils
import com.telrimex.watchmanager.utils.SPUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 经期管理
 */
class PeriodRecordActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityPeriodRecordBinding
    /**
     * Tracks the month shown in the date label; the prev/next buttons move it one month at a time,
     * in step with the calendar view's own scrolling.
     */
    private val calendar = Calendar.getInstance()
    private var nowDate = ""
    /**
     * Stays null until the first UpdatePeriodEvent, so the settings button passes null before
     * then.
     */
    private var period: Period? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        viewBinding = ActivityPeriodRecordBinding.inflate(
            layoutInflater
        )
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.setText(gs(R.string.jqgz))
        viewBinding.titleBar.back.setOnClickListener { finish() }
        viewBinding.titleBar.rightBtn.visibility = View.VISIBLE
        viewBinding.titleBar.rightBtn.setText(gs(R.string.settings))
        viewBinding.titleBar.rightBtn.setOnClickListener {
            val intent = Intent(this, PeriodSettingActivity::class.java)
            intent.putExtra(
                "period", period as Parcelable?
            )
            startActivity(intent)
        }
        val currentDate = SimpleDateFormat("yyyy-MM")
        nowDate = currentDate.format(System.currentTimeMillis())
        viewBinding.date.text = nowDate
        val sdf = SimpleDateFormat("yyyy-MM")
        var date: Date? = null
        val time = System.currentTimeMillis()
        date = Date(time)
        val nowDate = sdf.format(date)
        viewBinding.date.text = nowDate
        // For text shaped "YYYY-MM", the first four characters give the year and the characters
        // after the dash give the month, with toInt dropping a leading zero.
        val year: Int = nowDate.substring(0, 4).toInt()
        val month: Int = nowDate.substring(5).toInt()
        DateUtils.getDaysInMonth(year, month)
        viewBinding.preBtn.setOnClickListener { v: View? ->
            calendar.add(Calendar.MONTH, -1)
            val pre = sdf.format(calendar.time)
            viewBinding.date.text = pre
            viewBinding.calendarView.scrollToPre()
        }
        viewBinding.nextBtn.setOnClickListener {
            calendar.add(Calendar.MONTH, 1)
            val next = sdf.format(calendar.time)
            viewBinding.date.text = next
            viewBinding.calendarView.scrollToNext()
        }
        viewBinding.calendarView.setOnCalendarSelectListener(object :
            CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {}
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {}
        })
        // With no service, nothing is requested and the calendar stays unmarked.
        if (btService != null) {
            var isSettingTime =
                SPUtils.getBoolean(this, "${btService!!.connectDeviceMac}_isSettingTime")
            if (!isSettingTime) {
                startActivity(Intent(this, PeriodSettingActivity::class.java))
                finish()
            } else {
                showLoading()
                sendCodeMsg(10007)
            }
        }
    }

    /**
     * No thread mode is given, so this runs on whichever thread posts the event.
     */
    @Subscribe
    fun onUpdatePeriodEvent(event: UpdatePeriodEvent) {
        cancelLoading()
        this.period = event.period
        cancelLoading()
        // 日历上标出经期：从上次经期开始日起，每个周期的前sustain天
        val marks = HashMap<String, com.haibin.calendarview.Calendar>()
        // Parses the start date as yyyy-MM-dd; text that does not parse throws ParseException out
        // of this handler.
        val start = event.period?.data?.let { SimpleDateFormat("yyyy-MM-dd").parse(it) }
        // Each pass of the loop moves the day forward by sustain plus (cycle minus sustain), which
        // is exactly cycle days; with cycle 0 the day would never advance, hence the guard.
        if (start != null && event.period!!.cycle > 0) {
            val day = Calendar.getInstance()
            day.time = start
            val end = Calendar.getInstance()
            // Marks run from the start date until one year after today.
            end.add(Calendar.YEAR, 1)
            while (day.before(end)) {
                // With sustain 5 and cycle 28, days 0 to 4 are marked, then 23 days are skipped,
                // so the next run starts on day 28.
                for (i in 0 until event.period.sustain) {
                    val mark = com.haibin.calendarview.Calendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
                    mark.scheme = gs(R.string.jqgz)
                    // Keys come from the mark's string form, so a day marked twice is stored once.
                    marks[mark.toString()] = mark
                    day.add(Calendar.DAY_OF_MONTH, 1)
                }
                day.add(Calendar.DAY_OF_MONTH, event.period.cycle - event.period.sustain)
            }
        }
        // Replaces all scheme marks; an empty map clears them when there is no start date or the
        // cycle is not positive.
        viewBinding.calendarView.setSchemeDate(marks)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
