/*
 * Lets the user view and edit one drink alarm held in a DrinkAlarm object: an on/off flag, a
 * repeat code for the weekdays and eight reminder slots kept in one string. On create the activity
 * asks for the current settings with sendCodeMsg(10014) and shows a loading indicator until
 * onAlarmUpdateEvent delivers a DrinkAlarmEvent. That event replaces drinkAlarm and redraws every
 * view through updateUI. The week buttons, the switches and the SelectTimeDialog popup each edit
 * drinkAlarm in place and send nothing themselves. Only the save button sends the edited fields,
 * as JSON under code 50017, so every edit stays local until then.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.btlib.bean.DrinkAlarm
import com.telrimex.btlib.event.DrinkAlarmEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityDrinkAlarmBinding
import com.telrimex.watchmanager.utils.MyToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as the click listener for the eight notifyTime rows, which onClick dispatches; every other
 * control gets its own lambda.
 */
class DrinkAlarmActivity : BaseActivity(), View.OnClickListener {

    /**
     * Bound in onCreate before any other view access; every handler and updateUI read it, so
     * nothing may touch it earlier.
     */
    private lateinit var viewBinding: ActivityDrinkAlarmBinding

    /**
     * The working copy that every handler edits and the save button serialises. onAlarmUpdateEvent
     * assigns the event's object here rather than copying fields, so edits made to the previous
     * object before a reply arrives are dropped.
     */
    private var drinkAlarm: DrinkAlarm = DrinkAlarm()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the settings request below is sent, so a reply posted at once still
        // reaches onAlarmUpdateEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        viewBinding = ActivityDrinkAlarmBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.text = gs(R.string.drink_alarm)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }

        viewBinding.titleBar.rightBtn.visibility = View.VISIBLE
        viewBinding.titleBar.rightBtn.text = gs(R.string.save)
        viewBinding.titleBar.rightBtn.setOnClickListener {
            // The delayed callback below cancels this indicator only when a device is connected;
            // otherwise it stays up until something else cancels it, such as a later
            // DrinkAlarmEvent.
            showLoading(R.string.saving)
            // The payload is built from drinkAlarm at click time, so it carries every local edit
            // from the switches, week buttons and time popups; times goes out as the whole
            // ';'-separated string.
            val json = JSONObject()
            json.put("isEnable", drinkAlarm.isEnable)
            json.put("repeatCode", drinkAlarm.repeatCode)
            json.put("times", drinkAlarm.times)
            sendCodeMsg(50017, json)
            // The connection is checked after the message is handed to sendCodeMsg; when
            // connected, the toast, the cancel and finish wait 1500 ms, posted on the clicked
            // view.
            if (btService != null && btService!!.isConnectDevice()) {
                it.postDelayed({
                    MyToast.showShortToast(this, gs(R.string.save_success))
                    cancelLoading()
                    finish()
                }, 1500)
            }
        }

        // Cancelled in onAlarmUpdateEvent, which clears it whether or not the event carries a
        // DrinkAlarm.
        showLoading()
        sendCodeMsg(10014)

        // Order matters: index 0 is itemWeek1 and index 6 is itemWeek7, and getRepeatCode joins
        // tags in this order. updateUI maps itemWeek1 to "2" through itemWeek6 to "7" and
        // itemWeek7 to "1", which is why a full week is matched as "2,3,4,5,6,7,1".
        val weekList: List<View> = listOf<View>(
            viewBinding.itemWeek1,
            viewBinding.itemWeek2,
            viewBinding.itemWeek3,
            viewBinding.itemWeek4,
            viewBinding.itemWeek5,
            viewBinding.itemWeek6,
            viewBinding.itemWeek7
        ).toMutableList()
        for (i in weekList.indices) {
            weekList[i].setOnClickListener {
                // Flips only this view's selected state, then rebuilds the whole repeat code from
                // all seven views instead of patching the old code.
                weekList[i].isSelected = !weekList[i].isSelected
                getRepeatCode(weekList)
            }
        }
        // Changes only the local flag and the panel visibility; nothing is sent until save.
        viewBinding.settingSwitch.setOnSwitchStateChangeListener {
            drinkAlarm.isEnable = if (it) 1 else 0
            if (it) viewBinding.openLayout.visibility = View.VISIBLE
            else viewBinding.openLayout.visibility = View.GONE
        }

        // All eight rows share onClick, which picks the slot index from the view that was clicked.
        viewBinding.notifyTime0.setOnClickListener(this)
        viewBinding.notifyTime1.setOnClickListener(this)
        viewBinding.notifyTime2.setOnClickListener(this)
        viewBinding.notifyTime3.setOnClickListener(this)
        viewBinding.notifyTime4.setOnClickListener(this)
        viewBinding.notifyTime5.setOnClickListener(this)
        viewBinding.notifyTime6.setOnClickListener(this)
        viewBinding.notifyTime7.setOnClickListener(this)

        // times holds eight ';'-separated entries of the form "HH:mm,enabled"
        viewBinding.notifyTime0Switch.setOnSwitchStateChangeListener {
            // Needs at least eight ';' entries or the indexing throws. Only the flag after the
            // comma is replaced: "07:30,0" becomes "07:30,1" when switched on, the other seven
            // entries are copied unchanged and anything past the eighth is dropped.
            val times = drinkAlarm.times.split(";")
            val time0 = times[0].split(",")
            drinkAlarm.times = "${time0[0]},${if (it) 1 else 0};" +
                    "${times[1]};" +
                    "${times[2]};" +
                    "${times[3]};" +
                    "${times[4]};" +
                    "${times[5]};" +
                    "${times[6]};" +
                    "${times[7]}"
        }
        // Same rebuild as the slot above but for entry 1; the eight switch listeners differ only
        // in which index they rewrite.
        viewBinding.notifyTime1Switch.setOnSwitchStateChangeListener {
            val times = drinkAlarm.times.split(";")
            val time1 = times[1].split(",")
            drinkAlarm.times = (
                    "${times[0]};" +
                            "${time1[0]},${if (it) 1 else 0};" +
                            "${times[2]};" +
                            "${times[3]};" +
                            "${times[4]};" +
                            "${times[5]};" +
                            "${times[6]};" +
                            "${times[7]}"
                    )
        }
        viewBinding.notifyTime2Switch.setOnSwitchStateChangeListener {
            val times = drinkAlarm.times.split(";")
            val time1 = times[2].split(",")
            drinkAlarm.times = (
                    "${times[0]};" +
                            "${times[1]};" +
                            "${time1[0]},${if (it) 1 else 0};" +
                            "${times[3]};" +
                            "${times[4]};" +
                            "${times[5]};" +
                            "${times[6]};" +
                            "${times[7]}"
                    )
        }
        viewBinding.notifyTime3Switch.setOnSwitchStateChangeListener {
            val times = drinkAlarm.times.split(";")
            val time1 = times[3].split(",")
            drinkAlarm.times = (
                    "${times[0]};" +
                            "${times[1]};" +
                            "${times[2]};" +
                            "${time1[0]},${if (it) 1 else 0};" +
                            "${times[4]};" +
                            "${times[5]};" +
                            "${times[6]};" +
                            "${times[7]}"
                    )
        }
        viewBinding.notifyTime4Switch.setOnSwitchStateChangeListener {
            val times = drinkAlarm.times.split(";")
            val time1 = times[4].split(",")
            drinkAlarm.times = (
                    "${times[0]};" +
                            "${times[1]};" +
                            "${times[2]};" +
                            "${times[3]};" +
                            "${time1[0]},${if (it) 1 else 0};" +
                            "${times[5]};" +
                            "${times[6]};" +
                            "${times[7]}"
                    )
        }
        viewBinding.notifyTime5Switch.setOnSwitchStateChangeListener {
            val times = drinkAlarm.times.split(";")
            val time1 = times[5].split(",")
            drinkAlarm.times = (
                    "${times[0]};" +
                            "${times[1]};" +
                            "${times[2]};" +
                            "${times[3]};" +
                            "${times[4]};" +
                            "${time1[0]},${if (it) 1 else 0};" +
                            "${times[6]};" +
                            "${times[7]}"
                    )
        }
        viewBinding.notifyTime6Switch.setOnSwitchStateChangeListener {
            val times = drinkAlarm.times.split(";")
            val time1 = times[6].split(",")
            drinkAlarm.times = (
                    "${times[0]};" +
                            "${times[1]};" +
                            "${times[2]};" +
                            "${times[3]};" +
                            "${times[4]};" +
                            "${times[5]};" +
                            "${time1[0]},${if (it) 1 else 0};" +
                            "${times[7]}"
                    )
        }
        viewBinding.notifyTime7Switch.setOnSwitchStateChangeListener {
            val times = drinkAlarm.times.split(";")
            val time1 = times[7].split(",")
            drinkAlarm.times = (
                    "${times[0]};" +
                            "${times[1]};" +
                            "${times[2]};" +
                            "${times[3]};" +
                            "${times[4]};" +
                            "${times[5]};" +
                            "${times[6]};" +
                            "${time1[0]},${if (it) 1 else 0}"
                    )
        }

        // Draws drinkAlarm before any reply arrives, so the default DrinkAlarm must already hold a
        // times string that updateUI can split into eight "HH:mm,flag" entries.
        updateUI()
    }

    /**
     * Turns the selected week views into drinkAlarm.repeatCode by joining their tags with commas
     * in list order, then collapsing the known full sets into the shorthand codes.
     */
    private fun getRepeatCode(weekList: List<View>) {
        var count = 0
        var repeatCode = ""
        for (i in weekList.indices) {
            if (weekList[i].isSelected) {
                ++count
                repeatCode += weekList[i].tag.toString() + ","
            }
        }
        // Worked cases: nothing selected gives "10"; one view tagged 3 gives "3," and then "3";
        // views tagged 7 and 1 give "7,1," trimmed to "7,1", which the next step turns into "9".
        repeatCode = when (count) {
            0 -> {
                "10"
            }

            1 -> {
                repeatCode.replace(",", "")
            }

            else -> {
                // Drops the comma appended after the last tag.
                repeatCode.substring(0, repeatCode.length - 1)
            }
        }

        // Shorthand codes: 8 = weekdays, 9 = weekend, 10 = none, 11 = every day
        repeatCode = when (repeatCode) {
            "2,3,4,5,6" -> {
                "8"
            }

            "7,1" -> {
                "9"
            }

            "2,3,4,5,6,7,1" -> {
                "11"
            }

            else -> {
                repeatCode
            }
        }

        // Removes at most one comma at each end of the result before it is stored.
        if (repeatCode.endsWith(",")) {
            repeatCode = repeatCode.substring(0, repeatCode.length - 1)
        }
        if (repeatCode.startsWith(",")) {
            repeatCode = repeatCode.substring(1)
        }
        MyLog.i("Alarm", "repeatCode: $repeatCode")
        // Only the local copy changes; updateUI is not called, since the week views already show
        // the new selection.
        drinkAlarm.repeatCode = repeatCode
    }

    /**
     * Each row opens a fresh SelectTimeDialog whose type is the slot index 0 to 7; on confirm the
     * popup writes straight into drinkAlarm.times.
     */
    override fun onClick(view: View) {
        when (view) {
            viewBinding.notifyTime0 -> {
                XPopup.Builder(this).asCustom(SelectTimeDialog(0)).show()
            }

            viewBinding.notifyTime1 -> {
                XPopup.Builder(this).asCustom(SelectTimeDialog(1)).show()
            }

            viewBinding.notifyTime2 -> {
                XPopup.Builder(this).asCustom(SelectTimeDialog(2)).show()
            }

            viewBinding.notifyTime3 -> {
                XPopup.Builder(this).asCustom(SelectTimeDialog(3)).show()
            }

            viewBinding.notifyTime4 -> {
                XPopup.Builder(this).asCustom(SelectTimeDialog(4)).show()
            }

            viewBinding.notifyTime5 -> {
                XPopup.Builder(this).asCustom(SelectTimeDialog(5)).show()
            }

            viewBinding.notifyTime6 -> {
                XPopup.Builder(this).asCustom(SelectTimeDialog(6)).show()
            }

            viewBinding.notifyTime7 -> {
                XPopup.Builder(this).asCustom(SelectTimeDialog(7)).show()
            }

            else -> {}
        }
    }

    /**
     * Runs on the main thread, whichever thread posts the event, since it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlarmUpdateEvent(event: DrinkAlarmEvent) {
        // Runs before the null check, so the loading indicator is cleared even for an event that
        // carries no data.
        cancelLoading()
        event.drinkAlarm ?: return
        // Replaces the whole object; the views are then redrawn from the new one and the previous
        // object's local edits are discarded.
        drinkAlarm = event.drinkAlarm!!
        updateUI()
    }

    /**
     * Pushes drinkAlarm into every view: the main switch, the seven week buttons, the panel
     * visibility and the eight time rows. It is called whenever drinkAlarm changes from outside
     * the views, such as a reply or a confirmed time.
     */
    private fun updateUI() {
        viewBinding.settingSwitch.setOn(drinkAlarm.isEnable == 1, isAnim = false, isNotify = false)
        Log.i("DrinkAlarm", "repeatCode: ${drinkAlarm.repeatCode}")
        // Substring tests on the raw code, so "2,4,6" selects itemWeek1, itemWeek3 and itemWeek5;
        // the shorthand codes are fixed up by the when below.
        viewBinding.itemWeek1.isSelected = drinkAlarm.repeatCode.contains("2")
        viewBinding.itemWeek2.isSelected = drinkAlarm.repeatCode.contains("3")
        viewBinding.itemWeek3.isSelected = drinkAlarm.repeatCode.contains("4")
        viewBinding.itemWeek4.isSelected = drinkAlarm.repeatCode.contains("5")
        viewBinding.itemWeek5.isSelected = drinkAlarm.repeatCode.contains("6")
        viewBinding.itemWeek6.isSelected = drinkAlarm.repeatCode.contains("7")
        // "10" contains "1" but means no days, hence the extra check; "11" still selects itemWeek7
        // here, and the when below sets all seven anyway.
        viewBinding.itemWeek7.isSelected =
            drinkAlarm.repeatCode.contains("1") && drinkAlarm.repeatCode != "10"
        // Overrides the substring results for the four shorthand codes; "8", for example, contains
        // none of the digits 2 to 7, so without this branch the weekdays would show as unselected.
        when (drinkAlarm.repeatCode) {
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

            "11" -> {
                viewBinding.itemWeek1.isSelected = true
                viewBinding.itemWeek2.isSelected = true
                viewBinding.itemWeek3.isSelected = true
                viewBinding.itemWeek4.isSelected = true
                viewBinding.itemWeek5.isSelected = true
                viewBinding.itemWeek6.isSelected = true
                viewBinding.itemWeek7.isSelected = true
            }

            "10" -> {
                viewBinding.itemWeek1.isSelected = false
                viewBinding.itemWeek2.isSelected = false
                viewBinding.itemWeek3.isSelected = false
                viewBinding.itemWeek4.isSelected = false
                viewBinding.itemWeek5.isSelected = false
                viewBinding.itemWeek6.isSelected = false
                viewBinding.itemWeek7.isSelected = false
            }

            else -> {

            }
        }

        if (drinkAlarm.isEnable == 1) viewBinding.openLayout.visibility = View.GONE
        else viewBinding.openLayout.visibility = View.VISIBLE
        // Each of the eight entries must split into a time and a flag at the comma; an entry
        // without a comma makes the [1] index throw. A switch shows as on only when its flag
        // equals "1".
        val times = drinkAlarm.times.split(";")
        viewBinding.time0.text = times[0].split(",")[0]
        viewBinding.notifyTime0Switch.setOn(
            times[0].split(",")[1] == "1",
            isAnim = false,
            isNotify = false
        )
        viewBinding.time1.text = times[1].split(",")[0]
        viewBinding.notifyTime1Switch.setOn(
            times[1].split(",")[1] == "1",
            isAnim = false,
            isNotify = false
        )
        viewBinding.time2.text = times[2].split(",")[0]
        viewBinding.notifyTime2Switch.setOn(
            times[2].split(",")[1] == "1",
            isAnim = false,
            isNotify = false
        )
        viewBinding.time3.text = times[3].split(",")[0]
        viewBinding.notifyTime3Switch.setOn(
            times[3].split(",")[1] == "1",
            isAnim = false,
            isNotify = false
        )
        viewBinding.time4.text = times[4].split(",")[0]
        viewBinding.notifyTime4Switch.setOn(
            times[4].split(",")[1] == "1",
            isAnim = false,
            isNotify = false
        )
        viewBinding.time5.text = times[5].split(",")[0]
        viewBinding.notifyTime5Switch.setOn(
            times[5].split(",")[1] == "1",
            isAnim = false,
            isNotify = false
        )
        viewBinding.time6.text = times[6].split(",")[0]
        viewBinding.notifyTime6Switch.setOn(
            times[6].split(",")[1] == "1",
            isAnim = false,
            isNotify = false
        )
        viewBinding.time7.text = times[7].split(",")[0]
        viewBinding.notifyTime7Switch.setOn(
            times[7].split(",")[1] == "1",
            isAnim = false,
            isNotify = false
        )

        // The final panel visibility follows settingSwitch as set at the start of this method, so
        // this statement decides what the user sees.
        if (viewBinding.settingSwitch.isOn) viewBinding.openLayout.visibility = View.VISIBLE
        else viewBinding.openLayout.visibility = View.GONE
    }


    /**
     * Bottom popup for one reminder slot: type picks the title and the entry of drinkAlarm.times
     * to edit, and any value outside 0 to 6 falls to the last slot.
     */
    inner class SelectTimeDialog(val type: Int) :
        BottomPopupView(this@DrinkAlarmActivity) {

        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_set_time
        }

        override fun initPopupContent() {
            super.initPopupContent()
            val dialog = this

            // Cancel dismisses without touching drinkAlarm.
            findViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
            val title = findViewById<TextView>(R.id.title)
            val hour = findViewById<WheelView>(R.id.hour)
            hour.setTextColorCenter(resources.getColor(R.color.org))
            // Zero-padded "00" to "23" so the labels match the stored HH form and indexOf can find
            // the current hour.
            val hours: MutableList<String> = ArrayList()
            for (i in 0..23) {
                if (i < 10) {
                    hours.add("0$i")
                } else {
                    hours.add("$i")
                }
            }
            // The adapter's indexOf is a plain list lookup and returns -1 for a label that is not
            // in the list.
            hour.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return hours.size
                }

                override fun getItem(pos: Int): String {
                    return hours[pos]
                }

                override fun indexOf(content: String): Int {
                    return hours.indexOf(content)
                }
            })
            val min = findViewById<WheelView>(R.id.min)
            min.setTextColorCenter(resources.getColor(R.color.org))
            val mins: MutableList<String> = ArrayList()
            for (i in 0..59) {
                if (i < 10) {
                    mins.add("0$i")
                } else {
                    mins.add("$i")
                }
            }
            min.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return mins.size
                }

                override fun getItem(pos: Int): String {
                    return mins[pos]
                }

                override fun indexOf(content: String): Int {
                    return mins.indexOf(content)
                }
            })

            // Snapshot of all the entries taken when the popup content is built; confirm rebuilds
            // drinkAlarm.times from this snapshot, not from the current value.
            val time = drinkAlarm.times.split(";")
            // times here is the chosen entry split at the comma: "07:30,1" gives ["07:30", "1"].
            val times: List<String> = when (type) {
                0 -> {
                    title.text = gs(R.string.bad_up)
                    time[0].split(",")
                }

                1 -> {
                    title.text = gs(R.string.before_work)
                    time[1].split(",")
                }

                2 -> {
                    title.text = gs(R.string.before_lunch)
                    time[2].split(",")
                }

                3 -> {
                    title.text = gs(R.string.after_lunch)
                    time[3].split(",")
                }

                4 -> {
                    title.text = gs(R.string.afternoon_tea)
                    time[4].split(",")
                }

                5 -> {
                    title.text = gs(R.string.before_off_work)
                    time[5].split(",")
                }

                6 -> {
                    title.text = gs(R.string.bw)
                    time[6].split(",")
                }

                else -> {
                    title.text = gs(R.string.bad_down)
                    time[7].split(",")
                }
            }

            // Preselects the wheels from the stored time: "07:30" puts the hour wheel at index 7
            // and the minute wheel at index 30. A label not in the lists, such as an unpadded "7",
            // makes indexOf return -1.
            hour.currentItem = hours.indexOf(times[0].split(":")[0])
            min.currentItem = mins.indexOf(times[0].split(":")[1])

            findViewById<View>(R.id.confirm).setOnClickListener {
                // Keeps the slot's existing flag: picking 08 and 05 on the slot "07:30,1" yields
                // "08:05,1". The entry must have a part after its comma for times[1] to exist.
                val selectTime = "${hours[hour.currentItem]}:${mins[min.currentItem]},${times[1]}"
                // Only the chosen position is replaced; the other seven come from the snapshot, so
                // the string keeps exactly eight entries.
                when (type) {

                    0 -> {
                        drinkAlarm.times = "$selectTime;" +
                                "${time[1]};" +
                                "${time[2]};" +
                                "${time[3]};" +
                                "${time[4]};" +
                                "${time[5]};" +
                                "${time[6]};" +
                                time[7]
                    }

                    1 -> {
                        drinkAlarm.times = "${time[0]};" +
                                "$selectTime;" +
                                "${time[2]};" +
                                "${time[3]};" +
                                "${time[4]};" +
                                "${time[5]};" +
                                "${time[6]};" +
                                time[7]
                    }

                    2 -> {
                        drinkAlarm.times = "${time[0]};" +
                                "${time[1]};" +
                                "$selectTime;" +
                                "${time[3]};" +
                                "${time[4]};" +
                                "${time[5]};" +
                                "${time[6]};" +
                                time[7]
                    }

                    3 -> {
                        drinkAlarm.times = "${time[0]};" +
                                "${time[1]};" +
                                "${time[2]};" +
                                "$selectTime;" +
                                "${time[4]};" +
                                "${time[5]};" +
                                "${time[6]};" +
                                time[7]
                    }

                    4 -> {
                        drinkAlarm.times = "${time[0]};" +
                                "${time[1]};" +
                                "${time[2]};" +
                                "${time[3]};" +
                                "$selectTime;" +
                                "${time[5]};" +
                                "${time[6]};" +
                                time[7]
                    }

                    5 -> {
                        drinkAlarm.times = "${time[0]};" +
                                "${time[1]};" +
                                "${time[2]};" +
                                "${time[3]};" +
                                "${time[4]};" +
                                "$selectTime;" +
                                "${time[6]};" +
                                time[7]
                    }

                    6 -> {
                        drinkAlarm.times = "${time[0]};" +
                                "${time[1]};" +
                                "${time[2]};" +
                                "${time[3]};" +
                                "${time[4]};" +
                                "${time[5]};" +
                                "$selectTime;" +
                                time[7]
                    }

                    else -> {
                        // The default branch writes the last entry, matching the default branch
                        // above that picked the title and the entry.
                        drinkAlarm.times = "${time[0]};" +
                                "${time[1]};" +
                                "${time[2]};" +
                                "${time[3]};" +
                                "${time[4]};" +
                                "${time[5]};" +
                                "${time[6]};" +
                                selectTime
                    }
                }
                MyLog.i("Alarm", "times: ${drinkAlarm.times}")
                // Redraws from the new string so the row shows the new time; the device receives
                // it only on save.
                updateUI()
                dialog.dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
