/*
 * Shows and edits the watch's menstrual period settings, then sends them to the connected device
 * as one JSON message. An optional Period arrives in the intent and fills the screen through
 * showInfo. Wheel dialogs write each pick to both a page field and that Period. The title bar's
 * right button sends the Period if one was passed, or else a new one built from the page fields,
 * with both switch states applied on top. It then closes the page.
 */
package com.telrimex.watchmanager.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.alibaba.fastjson.JSONObject
import com.telrimex.btlib.Constants
import com.telrimex.btlib.bean.Period
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityPeriodSettingBinding
import com.telrimex.watchmanager.utils.SPUtils

/**
 * The inner dialog classes write into this activity's fields, its optional period and its view
 * binding, so they only work while attached to a live instance.
 */
class PeriodSettingActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityPeriodSettingBinding

    //经期持续天数
    private var durationDay = 3
    //原经期间隔天数
    private var spaceDay = 28
    //上次经期开始日期
    private var lastDay = "2024-10-24"
    //经期、排卵期提前提醒天数
    private var periodRemind = 0
    /**
     * The days-ahead reminder values for period and ovulation. They only reach the device when no
     * Period came in the intent, because otherwise the Period's own copies are sent.
     */
    private var ovulationRemind = 0

    //传递
    private var period: Period? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPeriodSettingBinding.inflate(layoutInflater)
        setContentView(viewBinding.getRoot())
        // If the extra is missing, period stays null. Then showInfo leaves the layout's own texts,
        // and the send path builds a fresh Period from the fields.
        intent.getParcelableExtra<Period>("period").let { it ->
            period = it
        }

        viewBinding.titleBar.title.text = gs(R.string.settings)
        viewBinding.titleBar.back.setOnClickListener { finish() }
        viewBinding.titleBar.rightBtn.visibility = View.VISIBLE
        viewBinding.titleBar.rightBtn.setOnClickListener {
            // The flag is stored per device, under a key made of the connected device's MAC plus
            // "_isSettingTime". It is skipped when no service is bound, but the send still goes
            // ahead.
            if(btService != null){
                SPUtils.putBoolean(this, btService!!.getConnectDeviceMac() + "_isSettingTime",true)
            }
            // 设置发送到手表：没有传入的Period时用本页的天数和日期
            val p = period ?: Period(null).apply {
                sustain = durationDay; cycle = spaceDay; data = lastDay
                periodRemind = this@PeriodSettingActivity.periodRemind; ovulationRemind = this@PeriodSettingActivity.ovulationRemind }
            // The two switches are read at send time, so their current state wins over whatever
            // the incoming Period held.
            p.isEnable = if (viewBinding.switchBtn.isOn) 1 else 0
            p.isRemind = if (viewBinding.openSwitch.isOn) 1 else 0
            // JSONObject(true) keeps keys in insertion order, so the message lists isEnable,
            // sustain, cycle, data, isRemind, periodRemind, ovulationRemind and timeRemind in that
            // sequence.
            sendCodeMsg(Constants.SET_CODE_JQ, JSONObject(true).fluentPut("isEnable", p.isEnable).fluentPut("sustain", p.sustain)
                .fluentPut("cycle", p.cycle).fluentPut("data", p.data).fluentPut("isRemind", p.isRemind)
                .fluentPut("periodRemind", p.periodRemind).fluentPut("ovulationRemind", p.ovulationRemind)
                .fluentPut("timeRemind", p.timeRemind).toJSONString())
            finish()
        }
        // Type 0 edits the duration. The wheel holds 1..7, and the initial value 6 becomes index
        // 5.
        viewBinding.durationDay.setOnClickListener { XPopup.Builder(this)
            .asCustom(SelectDayDialog(0, 6))
            .show() }
        // Type 1 edits the cycle. The wheel holds 1..30, and the initial value 28 becomes index
        // 27.
        viewBinding.spaceDay.setOnClickListener { XPopup.Builder(this)
            .asCustom(SelectDayDialog(1, 28))
            .show() }
        viewBinding.lastDay.setOnClickListener { XPopup.Builder(this)
            .asCustom(SelectMonthDayDialog())
            .show() }
        // Turning the reminder switch shows or hides the reminder detail rows while the user
        // edits. It does not change any stored value.
        viewBinding.openSwitch.setOnSwitchStateChangeListener {
            isOn ->
        if(isOn){
            viewBinding.notifyDetail.visibility = View.VISIBLE
        }else{
            viewBinding.notifyDetail.visibility = View.GONE
        } }
        viewBinding.switchBtn.setOnSwitchStateChangeListener {
            isOn ->
        if(isOn){
            viewBinding.detailLayout.visibility = View.VISIBLE
        }else{
            viewBinding.detailLayout.visibility = View.GONE
        } }
        // Type 2 edits the period reminder. Its wheel holds 1..3, so the initial value 3 is the
        // last entry, index 2.
        viewBinding.periodDay.setOnClickListener { XPopup.Builder(this)
            .asCustom(SelectDayDialog(2, 3))
            .show() }
        viewBinding.pnDay.setOnClickListener { XPopup.Builder(this)
            .asCustom(SelectDayDialog(3, 3))
            .show() }
        showInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun showInfo(){
        // Only a passed-in Period fills the screen. Without one, the texts come from the layout,
        // not from the field defaults.
        if(period != null){
            // The switch is set before its isOn is read, so the visibility check below sees the
            // Period's value.
            viewBinding.switchBtn.setOn(period!!.isEnable == 1, false, false)
            if(viewBinding.switchBtn.isOn){
                viewBinding.detailLayout.visibility = View.VISIBLE
            }else{
                viewBinding.detailLayout.visibility = View.GONE
            }

            viewBinding.openSwitch.setOn(period!!.isRemind == 1, false, false)
            if(viewBinding.openSwitch.isOn){
                viewBinding.notifyDetail.visibility = View.VISIBLE
            }else{
                viewBinding.notifyDetail.visibility = View.GONE
            }

            viewBinding.duration.text = period!!.sustain.toString() + gs(R.string.day)
            viewBinding.cycle.text = period!!.cycle.toString() + gs(R.string.day)
            viewBinding.endDay.text = period!!.data
            viewBinding.jqBefore.text = period!!.periodRemind.toString() + gs(R.string.day)
            viewBinding.pnBefore.text = period!!.ovulationRemind.toString() + gs(R.string.day)
            viewBinding.notifyTime.text = period!!.timeRemind
        }
    }

    /**
     * type picks both the number list and the field a confirm writes to (0 duration, 1 cycle, 2
     * period reminder, 3 ovulation reminder). data is the 1-based value shown first.
     */
    inner class SelectDayDialog(val type : Int, val data : Int) : BottomPopupView(this@PeriodSettingActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_height
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
            val data = findViewById<WheelView>(R.id.data)
            data.setTextColorCenter(resources.getColor(R.color.org))
            val dataList: MutableList<String> = ArrayList()
            // Every list starts at 1, so a list index plus one always equals the day value. For
            // example, type 1 index 27 is "28".
            if (type == 0) {
                for (i in 1..7) {
                    dataList.add(i.toString())
                }
            } else if (type == 1) {
                for (i in 1..30) {
                    dataList.add(i.toString())
                }
            } else if (type == 2) {
                for (i in 1..3) {
                    dataList.add(i.toString())
                }
            } else if (type == 3) {
                for (i in 1..3) {
                    dataList.add(i.toString())
                }
            }
            data.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return dataList.size
                }

                override fun getItem(pos: Int): String {
                    return dataList[pos]
                }

                override fun indexOf(content: String): Int {
                    return dataList.indexOf(content)
                }
            })
            // This turns the 1-based day into a 0-based wheel index. It relies on the list
            // starting at 1.
            data.setCurrentItem(this@SelectDayDialog.data - 1)
            findViewById<View>(R.id.confirm).setOnClickListener {
                // 选中的天数写回本页和传入的Period
                val day = dataList[data.getCurrentItem()].toInt()
                // Each branch updates the page field, the optional Period and the label together.
                // If a Period was passed and only the field changed, the pick would never be sent.
                when (type) {
                    0 -> { durationDay = day; period?.sustain = day; viewBinding.duration.text = day.toString() + gs(R.string.day) }
                    1 -> { spaceDay = day; period?.cycle = day; viewBinding.cycle.text = day.toString() + gs(R.string.day) }
                    2 -> { periodRemind = day; period?.periodRemind = day; viewBinding.jqBefore.text = day.toString() + gs(R.string.day) }
                    3 -> { ovulationRemind = day; period?.ovulationRemind = day; viewBinding.pnBefore.text = day.toString() + gs(R.string.day) }
                }
                dismiss()
            }
            // The second wheel holds one unit label, the string for "day". It is non-cyclic so
            // that single entry does not repeat as the wheel scrolls.
            val sign = findViewById<WheelView>(R.id.sign)
            sign.setCyclic(false)
            sign.setTextColorCenter(resources.getColor(R.color.org))
            val signList: MutableList<String> = arrayListOf<String>(
                this@PeriodSettingActivity.gs(R.string.day)
            )
            sign.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return signList.size
                }

                override fun getItem(pos: Int): String {
                    return signList[pos]
                }

                override fun indexOf(content: String): Int {
                    return signList.indexOf(content)
                }
            })
        }
    }

    /**
     * Builds the last-start date from three wheels and stores it as a year-month-day string in
     * lastDay, in the Period if present, and on screen.
     */
    inner class SelectMonthDayDialog() : BottomPopupView(this@PeriodSettingActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_full_day
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
            val year = findViewById<WheelView>(R.id.year)
            year.setTextColorCenter(resources.getColor(R.color.org))
            val yearList: MutableList<String> = ArrayList()
            // Offers 27 years, from 2024 to 2050. No current item is set here for any of the three
            // wheels.
            for (i in 2024..2050) {
                yearList.add(i.toString())
            }
            year.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return yearList.size
                }

                override fun getItem(pos: Int): String {
                    return yearList[pos]
                }

                override fun indexOf(content: String): Int {
                    return yearList.indexOf(content)
                }
            })
            val month = findViewById<WheelView>(R.id.month)
            month.setTextColorCenter(resources.getColor(R.color.org))
            val monthList: MutableList<String> = ArrayList()
            for (i in 1..12) {
                monthList.add(i.toString())
            }
            month.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return monthList.size
                }

                override fun getItem(pos: Int): String {
                    return monthList[pos]
                }

                override fun indexOf(content: String): Int {
                    return monthList.indexOf(content)
                }
            })
            val day = findViewById<WheelView>(R.id.day)
            day.setTextColorCenter(resources.getColor(R.color.org))
            val dayList: MutableList<String> = ArrayList()
            // Offers 31 days for every month, since the day list does not depend on the chosen
            // month.
            for (i in 1..31) {
                dayList.add(i.toString())
            }
            day.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return dayList.size
                }

                override fun getItem(pos: Int): String {
                    return dayList[pos]
                }

                override fun indexOf(content: String): Int {
                    return dayList.indexOf(content)
                }
            })

            findViewById<View>(R.id.confirm).setOnClickListener {
                // The parts are joined without zero padding. For example, picking 2025, 3 and 7
                // gives "2025-3-7", not "2025-03-07".
                lastDay = yearList[year.getCurrentItem()] + "-" + monthList[month.getCurrentItem()] + "-" + dayList[day.getCurrentItem()]
                // This mirrors the date into the passed-in Period, because that object, not
                // lastDay, is what the send path uses when it exists.
                if(period != null) {
                    period!!.data = lastDay
                }
                viewBinding.endDay.text = lastDay
                dismiss()
            }
        }
    }

}
