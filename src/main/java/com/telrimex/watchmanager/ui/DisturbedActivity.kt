/*
 * Edits the watch's do-not-disturb window: an on/off switch plus start and end times. On creation
 * it registers on EventBus and sends code 10003. A DNDEvent reply then replaces the shared dnd
 * object and sets the switch. The time dialogs read and write startTime and endTime in that same
 * object. Save writes isEnable from the switch and sends the whole object with code 50005. The
 * switch state decides whether the time rows and the tip are visible, and the EventBus
 * registration is undone in onDestroy.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import android.view.View
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.btlib.event.DNDEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityDisturbedBinding
import com.telrimex.watchmanager.utils.MyToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class DisturbedActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityDisturbedBinding
    // The watch's settings (20003), sent back on Save (50005): isEnable 1 or 0, startTime and endTime "HH:mm".
    private var dnd = JSONObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before the 10003 request is sent means a DNDEvent posted in reply can reach
        // this subscriber.
        EventBus.getDefault().register(this)
        viewBinding = ActivityDisturbedBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.disturb)
        viewBinding.titleBar.rightBtn.visibility = View.VISIBLE
        viewBinding.titleBar.rightBtn.text = gs(R.string.save)
        viewBinding.titleBar.rightBtn.setOnClickListener {
            // JSONObject.put returns the same object, so dnd itself is updated and sent. The toast
            // and finish follow at once, without waiting for any reply.
            sendCodeMsg(50005, dnd.put("isEnable", if (viewBinding.switchBtn.isOn) 1 else 0))
            MyToast.showShortToast(this, gs(R.string.save_success))
            finish()
        }
        sendCodeMsg(10003)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }
        viewBinding.itemStart.setOnClickListener {
            XPopup.Builder(this).asCustom(SelectTimeDialog(0)).show()
        }
        viewBinding.itemEnd.setOnClickListener {
            XPopup.Builder(this).asCustom(SelectTimeDialog(1)).show()
        }
        // This matches the rows to the switch's initial state, because the listener below only
        // reacts to later changes.
        if (viewBinding.switchBtn.isOn) {
            viewBinding.itemStart.visibility = View.VISIBLE
            viewBinding.itemEnd.visibility = View.VISIBLE
            viewBinding.tip.visibility = View.VISIBLE
        } else {
            viewBinding.itemStart.visibility = View.GONE
            viewBinding.itemEnd.visibility = View.GONE
            viewBinding.tip.visibility = View.GONE
        }
        viewBinding.switchBtn.setOnSwitchStateChangeListener {
            if(viewBinding.switchBtn.isOn) {
                viewBinding.itemStart.visibility = View.VISIBLE
                viewBinding.itemEnd.visibility = View.VISIBLE
                viewBinding.tip.visibility = View.VISIBLE
            }else {
                viewBinding.itemStart.visibility = View.GONE
                viewBinding.itemEnd.visibility = View.GONE
                viewBinding.tip.visibility = View.GONE
            }
        }
    }

    /**
     * A type of 0 edits startTime and any other value edits endTime. As an inner class, it reads
     * and writes the activity's dnd directly.
     */
    inner class SelectTimeDialog(val type: Int) : BottomPopupView(this@DisturbedActivity) {

        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_set_time
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener {
                dismiss()
            }
            val hour = findViewById<WheelView>(R.id.hour)
            hour.setTextColorCenter(resources.getColor(R.color.org))
            val hours = ArrayList<String>()
            // The labels are zero-padded, "00" to "23", so a wheel index equals the hour and the
            // labels match the "HH:mm" text parsed below.
            for (time in 0 until 24) {
                if (time < 10) {
                    hours.add("0$time")
                } else {
                    hours.add("$time")
                }
            }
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
            val mins = ArrayList<String>()
            for (time in 0 until 60) {
                if (time < 10) {
                    mins.add("0$time")
                } else {
                    mins.add("$time")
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
            val key = if (type == 0) "startTime" else "endTime"
            // Example: "22:30" splits to ["22","30"], giving wheel indexes 22 and 30. A missing
            // key gives "00:00", and a value such as "7:5" is not found by indexOf (-1), so
            // coerceAtLeast puts that wheel at 0.
            val time = dnd.optString(key, "00:00").split(":")
            hour.currentItem = hours.indexOf(time[0]).coerceAtLeast(0)
            min.currentItem = mins.indexOf(time.getOrElse(1) { "00" }).coerceAtLeast(0)
            findViewById<View>(R.id.confirm).setOnClickListener {
                // For example, hour index 7 and minute index 5 store "07:05". This changes only
                // the in-memory object until Save is pressed; Cancel leaves it untouched.
                dnd.put(key, "${hours[hour.currentItem]}:${mins[min.currentItem]}")
                dismiss()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDNDEvent(event: DNDEvent) {
        // If the event has no dnd or no jsonObject, it returns early and keeps the previous
        // object. Otherwise the JSON text is re-parsed into a separate org.json copy.
        dnd = JSONObject(event.dnd?.jsonObject?.toJSONString() ?: return)
        // A missing isEnable reads as 0, which turns the switch off.
        viewBinding.switchBtn.setOn(dnd.optInt("isEnable") == 1, isAnim = false, isNotify = true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
