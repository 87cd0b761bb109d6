/*
 * Lets the user view and edit a long-sit alarm held in the longSit field, and sends it to a
 * connected device. onCreate registers for EventBus, requests the current settings with code
 * 10013, and wires the title bar, interval, week, switch and time-picker controls so that each one
 * edits longSit directly. When a LongSitAlarmEvent arrives on the main thread, onAlarmUpdateEvent
 * replaces longSit and updateUI redraws the controls from it. Saving serialises longSit to JSON
 * under code 50016, and SelectTimeDialog reads and writes the start or end time of the same
 * longSit.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import android.view.View
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.btlib.bean.LongSitAlarm
import com.telrimex.btlib.event.LongSitAlarmEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivitySitAlarmBinding
import com.telrimex.watchmanager.utils.MyToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 久坐提醒
 */
class LongSitAlarmActivity : BaseActivity() {
    private lateinit var viewBinding: ActivitySitAlarmBinding
    /**
     * Starts as a default LongSitAlarm so that updateUI and the pickers have values before any
     * reply arrives; onAlarmUpdateEvent swaps in a new instance, so the listeners read the field
     * at the moment they run rather than a copy captured earlier.
     */
    private var longSit = LongSitAlarm()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        viewBinding = ActivitySitAlarmBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.long_sit_alarm)
        viewBinding.titleBar.rightBtn.visibility = View.VISIBLE
        viewBinding.titleBar.rightBtn.text = gs(R.string.save)
        viewBinding.titleBar.rightBtn.setOnClickListener {
            showLoading(R.string.saving)
            // Sends whatever longSit holds at the moment of the tap, including edits from the
            // pickers, interval items and week items, which have already been written into it.
            val jsonObject = JSONObject()
            jsonObject.put("isEnable", longSit.isEnable())
            jsonObject.put("intervalTime", longSit.intervalTime)
            jsonObject.put("repeatCode", longSit.repeatCode)
            jsonObject.put("startTime", longSit.startTime)
            jsonObject.put("endTime", longSit.endTime)
            sendCodeMsg(50016, jsonObject)
            // The success toast, hiding the loader and closing the screen happen only when
            // btService reports a connected device, 1500 ms after sending; otherwise this listener
            // does not cancel the loading indicator.
            if (btService?.isConnectDevice() == true) {
                it.postDelayed({
                    MyToast.showShortToast(this, gs(R.string.save_success))
                    cancelLoading()
                    finish()
                }, 1500)
            }
        }
        // The loader stays up until onAlarmUpdateEvent cancels it after the reply to request
        // 10013.
        showLoading()
        sendCodeMsg(10013)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }
        viewBinding.itemStart.setOnClickListener {
            // Type 0 makes the dialog edit startTime; the end item passes 1, which edits endTime.
            XPopup.Builder(this@LongSitAlarmActivity)
                .asCustom(
                    SelectTimeDialog(0)
                )
                .show()
        }
        viewBinding.itemEnd.setOnClickListener {
            XPopup.Builder(this@LongSitAlarmActivity)
                .asCustom(
                    SelectTimeDialog(1)
                )
                .show()
        }
        // The three interval items act as a radio group: each tap selects one item, clears the
        // other two and sets intervalTime to 30, 60 or 90.
        viewBinding.itemInterval1.setOnClickListener {
            it.isSelected = true
            viewBinding.itemInterval2.isSelected = false
            viewBinding.itemInterval3.isSelected = false
            longSit.intervalTime = 30
        }

        viewBinding.itemInterval2.setOnClickListener {
            it.isSelected = true
            viewBinding.itemInterval1.isSelected = false
            viewBinding.itemInterval3.isSelected = false
            longSit.intervalTime = 60
        }

        viewBinding.itemInterval3.setOnClickListener {
            it.isSelected = true
            viewBinding.itemInterval1.isSelected = false
            viewBinding.itemInterval2.isSelected = false
            longSit.intervalTime = 90
        }

        val weekList = mutableListOf(
            viewBinding.itemWeek1,
            viewBinding.itemWeek2,
            viewBinding.itemWeek3,
            viewBinding.itemWeek4,
            viewBinding.itemWeek5,
            viewBinding.itemWeek6,
            viewBinding.itemWeek7
        )
        // Each week item toggles its own selection and then rebuilds repeatCode from all seven
        // items, so the code reflects the whole current set rather than just the last tap.
        weekList.forEachIndexed { index, view ->
            view.setOnClickListener {
                view.isSelected = !view.isSelected
                getRepeatCode(weekList)
            }
        }

        // The switch stores 1 or 0 through setEnable and hides funcLayout when off; the other
        // settings stay in longSit and are still sent on save.
        viewBinding.settingSwitch.setOnSwitchStateChangeListener {
            longSit.setEnable(if (it) 1 else 0)
            if (it) {
                viewBinding.funcLayout.visibility = View.VISIBLE
            } else {
                viewBinding.funcLayout.visibility = View.GONE
            }
        }
        updateUI()
    }

    /**
     * Builds repeatCode from the tag of each selected view, in list order, joined by commas. No
     * selection gives "10", one selection gives its tag alone, and several give the tags with the
     * trailing comma removed. Some exact sequences are then replaced by single codes: "2,3,4,5,6"
     * becomes "8", "2,3,4,5,6,7,1" becomes "11" and "7,1" becomes "9". For example, if only
     * itemWeek6 and itemWeek7 are selected and their tags are 7 and 1, the result is "7,1,"
     * trimmed to "7,1", then "9". These matches depend on the tags appearing in that order in
     * weekList.
     */
    private fun getRepeatCode(weekList: List<View>) {
        var result = ""
        var count = 0
        weekList.forEachIndexed { index, view ->
            if (view.isSelected) {
                count += 1
                result += "${view.tag},"
            }
        }
        result = when (count) {
            0 -> {
                "10"
            }
            1 -> {
                result.replace(",", "")
            }
            else -> {
                result.substring(0, result.length - 1)
            }
        }
        if (result == "2,3,4,5,6") {
            result = "8"
        } else if (result == "2,3,4,5,6,7,1") {
            result = "11"
        } else if (result == "7,1") {
            result = "9"
        }
        if (result.endsWith(",")) {
            result = result.substring(0, result.length - 1)
        }
        if (result.startsWith(",")) {
            result = result.substring(1)
        }
        MyLog.i("Alarm", "repeatCode: " + result)
        longSit.repeatCode = result
    }

    /**
     * Runs on the main thread so it can touch views; a null payload only hides the loader and
     * keeps the current longSit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlarmUpdateEvent(event: LongSitAlarmEvent) {
        cancelLoading()
        if (event.longSitAlarm == null) return
        longSit = event.longSitAlarm!!
        updateUI()
    }

    /**
     * Redraws the controls from longSit; any interval other than 60 or 90 falls back to selecting
     * the first item, the one that sets 30.
     */
    private fun updateUI() {
        when (longSit.intervalTime) {
            60 -> {
                viewBinding.itemInterval1.isSelected = false
                viewBinding.itemInterval2.isSelected = true
                viewBinding.itemInterval3.isSelected = false
            }
            90 -> {
                viewBinding.itemInterval1.isSelected = false
                viewBinding.itemInterval2.isSelected = false
                viewBinding.itemInterval3.isSelected = true
            }
            else -> {
                viewBinding.itemInterval1.isSelected = true
                viewBinding.itemInterval2.isSelected = false
                viewBinding.itemInterval3.isSelected = false
            }
        }

        viewBinding.startTime.text = longSit.startTime
        viewBinding.endTime.text = longSit.endTime

        // Each item is selected if repeatCode contains its digit anywhere, so a list like "2,4"
        // selects itemWeek1 and itemWeek3. itemWeek7 excludes "10" because that code contains "1"
        // but means that nothing is selected.
        viewBinding.itemWeek1.isSelected = longSit.repeatCode.contains("2")
        viewBinding.itemWeek2.isSelected = longSit.repeatCode.contains("3")
        viewBinding.itemWeek3.isSelected = longSit.repeatCode.contains("4")
        viewBinding.itemWeek4.isSelected = longSit.repeatCode.contains("5")
        viewBinding.itemWeek5.isSelected = longSit.repeatCode.contains("6")
        viewBinding.itemWeek6.isSelected = longSit.repeatCode.contains("7")
        viewBinding.itemWeek7.isSelected = longSit.repeatCode.contains("1") && longSit.repeatCode != "10"

        // The digit checks cannot decode the single codes: "8" and "9" contain none of the digits
        // 1 to 7, and "11" matches only itemWeek7. These branches therefore set exactly the items
        // that getRepeatCode turned into each code.
        when (longSit.repeatCode) {
            "10" -> {
                viewBinding.itemWeek1.isSelected = false
                viewBinding.itemWeek2.isSelected = false
                viewBinding.itemWeek3.isSelected = false
                viewBinding.itemWeek4.isSelected = false
                viewBinding.itemWeek5.isSelected = false
                viewBinding.itemWeek6.isSelected = false
                viewBinding.itemWeek7.isSelected = false
            }
            "11" -> {
                viewBinding.itemWeek1.isSelected = true
                viewBinding.itemWeek2.isSelected = true
                viewBinding.itemWeek3.isSelected = true
                viewBinding.itemWeek4.isSelected = true
                viewBinding.itemWeek5.isSelected = true
                viewBinding.itemWeek6.isSelected = true
                viewBinding.itemWeek7.isSelected = true
            }
            "8" -> {
                viewBinding.itemWeek1.isSelected = true
                viewBinding.itemWeek2.isSelected = true
                viewBinding.itemWeek3.isSelected = true
                viewBinding.itemWeek4.isSelected = true
                viewBinding.itemWeek5.isSelected = true
                viewBinding.itemWeek6.isSelected = false
                viewBinding.itemWeek7.isSelected = false
            }
            "9" -> {
                viewBinding.itemWeek1.isSelected = false
                viewBinding.itemWeek2.isSelected = false
                viewBinding.itemWeek3.isSelected = false
                viewBinding.itemWeek4.isSelected = false
                viewBinding.itemWeek5.isSelected = false
                viewBinding.itemWeek6.isSelected = true
                viewBinding.itemWeek7.isSelected = true
            }
        }

        // Mirrors the enable flag into the switch and funcLayout the same way the switch listener
        // does when the user toggles it.
        viewBinding.settingSwitch.setOn(longSit.isEnable() == 1, false, false)
        if (longSit.isEnable() == 1) {
            viewBinding.funcLayout.visibility = View.VISIBLE
        } else {
            viewBinding.funcLayout.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Bottom sheet with hour and minute wheels. Type 0 edits startTime and any other value edits
     * endTime; on confirm it writes the result into longSit and into the matching label.
     */
    inner class SelectTimeDialog(val type: Int) : BottomPopupView(this@LongSitAlarmActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_set_time
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener {
                dismiss()
            }
            val hourView = findViewById<WheelView>(R.id.hour)
            hourView.setTextColorCenter(resources.getColor(R.color.org))
            val hour = mutableListOf<String>()
            // Labels are zero-padded to two digits, so each wheel index equals its value, e.g.
            // index 7 shows "07".
            for (i in 0..23) {
                if (i < 10) {
                    hour.add("0${i}")
                } else {
                    hour.add("$i")
                }
            }
            hourView.adapter = object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return hour.size
                }

                override fun getItem(index: Int): String {
                    return hour[index]
                }

                override fun indexOf(o: String): Int {
                    return hour.indexOf(o)
                }
            }
            if (type == 0) {
                // Expects the stored time in "HH:mm" form with numeric parts: for "07:05" the hour
                // wheel starts at 7 and the minute wheel at 5. A value that lacks a colon or has
                // non-numeric parts throws when the wheels are set.
                hourView.currentItem = longSit.startTime.split(":")[0].toInt()
            } else {
                hourView.currentItem = longSit.endTime.split(":")[0].toInt()
            }

            val minView = findViewById<WheelView>(R.id.min)
            minView.setTextColorCenter(resources.getColor(R.color.org))
            val min = mutableListOf<String>()
            for (i in 0..59) {
                if (i < 10) {
                    min.add("0${i}")
                } else {
                    min.add("$i")
                }
            }
            minView.adapter = object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return min.size
                }

                override fun getItem(index: Int): String {
                    return min[index]
                }

                override fun indexOf(o: String): Int {
                    return min.indexOf(o)
                }
            }
            if (type == 0) {
                minView.currentItem = longSit.startTime.split(":")[1].toInt()
            } else {
                minView.currentItem = longSit.endTime.split(":")[1].toInt()
            }

            findViewById<View>(R.id.confirm).setOnClickListener {
                if (type == 0) {
                    // Rebuilds the time from the wheels' padded labels, so the stored string keeps
                    // the "HH:mm" form that the wheels parse when the dialog is reopened.
                    longSit.startTime = "${hour[hourView.currentItem]}:${min[minView.currentItem]}"
                    viewBinding.startTime.text = longSit.startTime
                } else {
                    longSit.endTime = "${hour[hourView.currentItem]}:${min[minView.currentItem]}"
                    viewBinding.endTime.text = longSit.endTime
                }
                dismiss()
            }
        }
    }

}
