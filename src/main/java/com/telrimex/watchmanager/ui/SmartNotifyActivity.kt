/*
 * Shows the alarms set on the connected watch, lets the user add, edit, switch and delete them,
 * and opens the drink and long-sit reminder screens. On create it shows loading, sends code 10006
 * and fills the list from what SPUtils stores for the connected device. An UpdateAlarmEvent later
 * clears the loading indicator and replaces the list. The field alarmList is the state shared by
 * the adapter and both dialogs: each user change updates it and is sent with sendCodeMsg, using
 * 50018 for a new alarm, 50019 for a changed one and 50020 for a removal. The activity is
 * registered on the default EventBus in onCreate and unregistered in onDestroy.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.btlib.bean.WatchAlarm
import com.telrimex.btlib.event.UpdateAlarmEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivitySmartNotifyBinding
import com.telrimex.watchmanager.utils.ClickEffect
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import com.telrimex.watchmanager.widget.ShSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class SmartNotifyActivity : BaseActivity() {

    private lateinit var viewBinding: ActivitySmartNotifyBinding
    /**
     * Rows of the adapter. They are read by position in onBindViewHolder and searched by ID in the
     * delete and edit paths. Every change to this list happens on the main thread: in the event
     * handler, in showAlarmList, or in row and dialog listeners.
     */
    private val alarmList: MutableList<Alarm> = ArrayList()
    /**
     * Null until onCreate builds it, so showAlarmList notifies it with a safe call.
     */
    private var alarmAdapter: AlarmAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        viewBinding = ActivitySmartNotifyBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.text = gs(R.string.smart_notify)
        viewBinding.titleBar.back.setOnClickListener { finish() }
        viewBinding.itemAlarm.setOnClickListener {
        }
        viewBinding.itemDrink.setOnClickListener {
            startActivity(Intent(this@SmartNotifyActivity, DrinkAlarmActivity::class.java))
        }
        viewBinding.itemLongSit.setOnClickListener {
            startActivity(Intent(this@SmartNotifyActivity, LongSitAlarmActivity::class.java))
        }


        ClickEffect.setClickEffect(viewBinding.addAlarm)
        ClickEffect.setClickEffectAlpha(viewBinding.itemDrink)
        ClickEffect.setClickEffectAlpha(viewBinding.itemLongSit)
        viewBinding.addAlarm.setOnClickListener {
            // A null alarm with pos -1 makes the dialog's confirm button take the add path.
            XPopup.Builder(this@SmartNotifyActivity).asCustom(SelectAlarmDialog(null, -1)).show()
        }

        // The loading indicator stays up until onAlarmUpdateEvent calls cancelLoading; nothing
        // else in this class cancels it.
        showLoading()
        sendCodeMsg(10006)

        viewBinding.alarmList.layoutManager = LinearLayoutManager(this)
        alarmAdapter = AlarmAdapter()
        viewBinding.alarmList.adapter = alarmAdapter

        // Without a service the list stays empty until an UpdateAlarmEvent arrives. The local val
        // shadows the field, but showAlarmList still appends to the field, which is empty at this
        // point, so nothing is doubled.
        if (getBtService() != null) {
            val alarmList = SPUtils.getAlarmList(this, getBtService()!!.getConnectDeviceMac())
            showAlarmList(alarmList)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlarmUpdateEvent(event: UpdateAlarmEvent) {
        cancelLoading()
        // Clearing first makes the event replace the list rather than extend it, since
        // showAlarmList only adds.
        alarmList.clear()
        showAlarmList(event.alarmList)
    }

    /**
     * Converts each WatchAlarm into a row and appends it; it never clears, so a caller that
     * replaces the list must clear it first. A time of "7:05" gives hour 7 and minute 5. An active
     * value of 1 gives isOn true and any other value gives false. Entries with an empty time are
     * skipped, and a time part that is not an integer makes toInt throw NumberFormatException.
     */
    private fun showAlarmList(showAlarmList: ArrayList<WatchAlarm>){
        for (alarm in showAlarmList) {
            val alarm1 = Alarm()
            if (alarm.time.isEmpty()) continue
            alarm1.hour = alarm.time.split(":")[0].toInt()
            alarm1.minute = alarm.time.split(":")[1].toInt()
            alarm1.isOn = alarm.active == 1
            alarm1.title = alarm.title
            alarm1.ID = alarm.iD
            alarm1.repeatCode = alarm.repeatCode
            alarm1.ring = alarm.ring
            alarm1.ring_id = alarm.ring_id
            alarmList.add(alarm1)
        }
        alarmAdapter?.notifyDataSetChanged()
    }

    /**
     * The default repeatCode "10" is the same code getRepeatCode returns when no day is selected,
     * and the dialog reads it as no days.
     */
    inner class Alarm {
        var hour = 0
        var minute = 0

        var isOn = false
        var ID = 0
        var title: String = ""
        var repeatCode: String = "10"
        var ring: Int = 3
        var ring_id: Int = 0

        /**
         * Built fresh on every read, so it reflects the fields at call time. Hour 7 and minute 5
         * give the time "07:05", and isOn becomes active 1 or 0, the same values showAlarmList
         * reads back.
         */
        val sendJSON: JSONObject
            get() {
                val json = JSONObject()
                json.put("iD", ID)
                val timeStr =
                    (if (hour > 9) hour.toString() else "0$hour") + ":" + if (minute > 9) minute.toString() else "0$minute"
                json.put("time", timeStr)
                json.put("active", if (isOn) 1 else 0)
                json.put("repeatCode", repeatCode)
                json.put("ring", ring)
                json.put("ring_id", ring_id)
                json.put("title", title)
                return json
            }
    }

    inner class AlarmAdapter : RecyclerView.Adapter<AlarmAdapter.AlarmHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AlarmHolder {
            val view = layoutInflater.inflate(R.layout.item_alarm, parent, false)
            return AlarmHolder(view)
        }

        override fun getItemCount(): Int {
            return alarmList.size
        }

        override fun onBindViewHolder(
            holder: AlarmHolder,
            position: Int
        ) {
            // Uses the same zero padding as sendJSON: hour 9 and minute 30 show as "09:30".
            val alarm = alarmList[position]
            if (alarm.hour < 10) {
                if (alarm.minute < 10) {
                    holder.time.text = "0" + alarm.hour + ":0" + alarm.minute
                } else {
                    holder.time.text = "0" + alarm.hour + ":" + alarm.minute
                }
            } else {
                if (alarm.minute < 10) {
                    holder.time.text = alarm.hour.toString() + ":0" + alarm.minute
                } else {
                    holder.time.text = alarm.hour.toString() + ":" + alarm.minute
                }
            }
            holder.switch.setOn(alarm.isOn, false, false)

            // The position passed here only marks the dialog as an edit; the dialog finds the
            // entry by ID, so a stale position after a deletion does not pick the wrong row.
            holder.itemView.setOnClickListener {
                XPopup.Builder(this@SmartNotifyActivity).asCustom(SelectAlarmDialog(alarm, position)).show()
            }
            // Changes the row object in place and sends its whole JSON with code 50019, so the
            // list matches what was sent without a rebind.
            holder.switch.setOnSwitchStateChangeListener {
                alarm.isOn = it
                sendCodeMsg(50019, alarm.sendJSON)
            }
            holder.delete.setOnClickListener {
                XPopup.Builder(this@SmartNotifyActivity).asCustom(
                    TipDialog(gs(R.string.warm_title),gs(R.string.delete_alarm_tip)
                    ) {
                        // The removal code goes out before the local removal. The index is
                        // searched by ID rather than taken from position, because position was
                        // captured at bind time and later removals shift rows. Example: with IDs
                        // 1, 2 and 3 shown and ID 1 deleted, the row for ID 3 still holds position
                        // 2 while it now sits at index 1.
                        sendCodeMsg(50020, alarm.ID.toString())
                        var i = 0
                        for (item in alarmList) {
                            if (item.ID == alarm.ID) {
                                break
                            }
                            i++
                        }
                        alarmList.removeAt(i)
                        notifyItemRemoved(i)
                    }).show()
            }
        }

        inner class AlarmHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val time: TextView = itemView.findViewById(R.id.name)
            val switch: ShSwitchView = itemView.findViewById(R.id.item_switch)
            val delete: View = itemView.findViewById(R.id.delete_btn)
        }
    }

    /**
     * pos is -1 with a null alarm for a new alarm; otherwise it is the alarm's adapter position,
     * and confirm writes back to the list entry with the alarm's ID.
     */
    inner class SelectAlarmDialog(val alarm: Alarm?, val pos: Int) : BottomPopupView(this@SmartNotifyActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_set_alarm
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }

            // The hour wheel's items are "00" to "23" in order, so an item's index equals its
            // hour. That lets currentItem be set from the hour and read back as the hour directly;
            // new alarms start at 08:00.
            val hourView = findViewById<WheelView>(R.id.hour)
            hourView.setTextColorCenter(resources.getColor(R.color.org))
            val hourList: MutableList<String> = ArrayList()
            for (i in 0..23) {
                if (i < 10) {
                    hourList.add("0$i")
                } else {
                    hourList.add("$i")
                }
            }
            hourView.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return hourList.size
                }

                override fun getItem(pos: Int): String {
                    return hourList[pos]
                }

                override fun indexOf(content: String): Int {
                    return hourList.indexOf(content)
                }
            })
            if (alarm == null) {
                hourView.currentItem = 8
            } else {
                hourView.currentItem = alarm.hour
            }
            // The minute wheel uses the same layout, index equal to value, for 0 to 59; new alarms
            // start at minute 0.
            val minView = findViewById<WheelView>(R.id.min)
            minView.setTextColorCenter(resources.getColor(R.color.org))
            val minList: MutableList<String> = ArrayList()
            for (i in 0..59) {
                if (i < 10) {
                    minList.add("0$i")
                } else {
                    minList.add("$i")
                }
            }
            minView.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return minList.size
                }

                override fun getItem(pos: Int): String {
                    return minList[pos]
                }

                override fun indexOf(content: String): Int {
                    return minList.indexOf(content)
                }
            })
            if (alarm == null) {
                minView.currentItem = 0
            } else {
                minView.currentItem = alarm.minute
            }
            // Each day view is selected when the code contains its digit, so "2,4,1" selects
            // week_1, week_3 and week_7. week_7 looks for "1" but must skip "10", which also
            // contains "1". Of the shortcut codes, only "10" and "11" contain any day digit, and
            // the when below sets the days for all four outright.
            val repeatCode = alarm?.repeatCode ?: "10"
            val week_1 = findViewById<View>(R.id.item_week_1)
            week_1.isSelected = repeatCode.contains("2")
            val week_2 = findViewById<View>(R.id.item_week_2)
            week_2.isSelected = repeatCode.contains("3")
            val week_3 = findViewById<View>(R.id.item_week_3)
            week_3.isSelected = repeatCode.contains("4")
            val week_4 = findViewById<View>(R.id.item_week_4)
            week_4.isSelected = repeatCode.contains("5")
            val week_5 = findViewById<View>(R.id.item_week_5)
            week_5.isSelected = repeatCode.contains("6")
            val week_6 = findViewById<View>(R.id.item_week_6)
            week_6.isSelected = repeatCode.contains("7")
            val week_7 = findViewById<View>(R.id.item_week_7)
            week_7.isSelected = repeatCode.contains("1") && repeatCode != "10"
            // "8" selects week_1 to week_5, "9" selects week_6 and week_7, "10" selects none and
            // "11" selects all seven; any other code keeps the choices made above.
            when (repeatCode) {
                "8" -> {
                    week_1.isSelected = true
                    week_2.isSelected = true
                    week_3.isSelected = true
                    week_4.isSelected = true
                    week_5.isSelected = true

                    week_6.isSelected = false
                    week_7.isSelected = false
                }
                "9" -> {
                    week_1.isSelected = false
                    week_2.isSelected = false
                    week_3.isSelected = false
                    week_4.isSelected = false
                    week_5.isSelected = false
                    week_6.isSelected = true
                    week_7.isSelected = true
                }
                "10" -> {
                    week_1.isSelected = false
                    week_2.isSelected = false
                    week_3.isSelected = false
                    week_4.isSelected = false
                    week_5.isSelected = false
                    week_6.isSelected = false
                    week_7.isSelected = false
                }
                "11" -> {
                    week_1.isSelected = true
                    week_2.isSelected = true
                    week_3.isSelected = true
                    week_4.isSelected = true
                    week_5.isSelected = true
                    week_6.isSelected = true
                    week_7.isSelected = true
                }
            }

            // This order, week_1 first and week_7 last, is the order getRepeatCode joins tags in,
            // so it must match the shortcut strings compared there. A day tap only toggles the
            // view; nothing is sent until confirm.
            val weekList = mutableListOf(week_1, week_2, week_3, week_4, week_5, week_6, week_7)
            for (weekView in weekList) {
                weekView.setOnClickListener {
                    weekView.isSelected = !weekView.isSelected
                }
            }
            findViewById<View>(R.id.confirm).setOnClickListener {
                if (pos != -1) {
                    // An edit writes the wheel values into the list entry with the alarm's ID and
                    // keeps the alarm's current on or off state.
                    val i = alarmList.indexOfFirst { it.ID == alarm!!.ID }
                    alarmList[i].hour = hourView.currentItem
                    alarmList[i].minute = minView.currentItem
                    alarmList[i].isOn = alarm!!.isOn
                    alarmList[i].repeatCode = getRepeatCode(weekList)
                    // Only this row is refreshed, then code 50019 sends the updated alarm. Unlike
                    // the add path, an edit runs no check for a clashing time.
                    alarmAdapter!!.notifyItemChanged(i)
                    sendCodeMsg(50019, alarmList[i].sendJSON)
                } else {
                    val setAlarm = Alarm()
                    setAlarm.hour = hourView.currentItem
                    setAlarm.minute = minView.currentItem
                    // New alarms start switched on, with ring 3 and ring_id 0.
                    setAlarm.isOn = true
                    // The ID is the smallest positive one not in use, so with IDs 1, 2 and 3 the
                    // new one gets ID 4 and a title ending in 4.
                    var newId = 1
                    while (alarmList.any { it.ID == newId }) newId++
                    setAlarm.ID = newId
                    // The title is the alarm string followed by the ID.
                    setAlarm.title = gs(R.string.alarm) + setAlarm.ID
                    setAlarm.ring = 3
                    setAlarm.ring_id = 0
                    setAlarm.repeatCode = getRepeatCode(weekList)

                    //check repeated alarm time
                    for (i in alarmList.indices) {
                        // The clash test compares only hour and minute, not repeat days, so an
                        // existing 07:30 on weekdays blocks a new 07:30 on weekends. On a clash
                        // the toast shows and the return skips dismiss, which keeps the dialog
                        // open for another time.
                        if (alarmList[i].hour == setAlarm.hour && alarmList[i].minute == setAlarm.minute) {
                            MyToast.show(
                                this@SmartNotifyActivity,
                                gs(R.string.alarm_repeat)
                            )
                            return@setOnClickListener
                        }
                    }
                    // The add is sent as a one-item JSONArray with code 50018, while edits send a
                    // single JSONObject with 50019.
                    alarmList.add(setAlarm)
                    alarmAdapter!!.notifyDataSetChanged()
                    val array = JSONArray()
                    array.put(setAlarm.sendJSON)
                    sendCodeMsg(50018, array)
                }
                // Reached after an edit or a successful add; only a time clash returns before it.
                dismiss()
            }
        }

        // Joins the tags of the selected day views and maps known sets to the shortcut codes 8, 9, 10 and 11
        private fun getRepeatCode(weekList: List<View>): String {
            var repeatCodes = ""
            var count = 0
            for (i in weekList.indices) {
                if (weekList[i].isSelected) {
                    repeatCodes += weekList[i].tag
                    repeatCodes += ","
                    count++
                }
            }
            // Selected views with tags "2" and "3" build "2,3,", and a count of 2 drops the last
            // character to give "2,3". A single selected view with tag "5" builds "5," and loses
            // its comma to give "5". No selection gives "10".
            repeatCodes = when (count) {
                0 -> {
                    "10"
                }
                1 -> {
                    repeatCodes.replace(",", "")
                }
                else -> {
                    repeatCodes.substring(0, repeatCodes.length - 1)
                }
            }
            // These strings follow weekList order with week_7 last, so a shortcut applies only
            // when the selected tags join in exactly that sequence; any other selection is
            // returned as the joined list.
            if (repeatCodes == "2,3,4,5,6") {
                repeatCodes = "8"
            } else if (repeatCodes == "2,3,4,5,6,7,1") {
                repeatCodes = "11"
            } else if (repeatCodes == "7,1") {
                repeatCodes = "9"
            }

            // These trims change the result only when a tag itself starts or ends with a comma,
            // because the step above already removed the joining comma at the end.
            if (repeatCodes.endsWith(",")) {
                repeatCodes = repeatCodes.substring(0, repeatCodes.length - 1)
            }
            if (repeatCodes.startsWith(",")) {
                repeatCodes = repeatCodes.substring(1)
            }

            MyLog.i("Alarm", "repeatCode: $repeatCodes")
            return repeatCodes
        }
    }

    /**
     * A confirmation popup whose confirm button runs the given listener and then dismisses; cancel
     * only dismisses.
     */
    inner class TipDialog(
        val title: String,
        val tip: String,
        val onClickListener: View.OnClickListener
    ) : BottomPopupView(this@SmartNotifyActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_info
        }

        /**
         * The buttons and texts are bound here in the popup's onCreate, from the values passed to
         * the constructor.
         */
        override fun onCreate() {
            super.onCreate()
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
            findViewById<View>(R.id.confirm).setOnClickListener {
                onClickListener.onClick(it)
                dismiss()
            }
            findViewById<TextView>(R.id.info).text = tip
            findViewById<TextView>(R.id.title).text = title
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate; without it the default bus would keep a reference
        // to the destroyed activity and still deliver events to it.
        EventBus.getDefault().unregister(this)
    }
}
