/*
 * Shows and edits five daily goals (steps, calories, distance, sport time, sleep) that are held in
 * a UserBean read from SPUtils. On create it registers with EventBus, shows loading and sends code
 * 10002. A MessageEvent on the main thread then cancels loading, and if it carries a DeviceTarget,
 * the bean is reloaded and the rows are redrawn. Tapping a row opens TargetDialog, whose wheel
 * writes the chosen string into the bean, after which updateInfoUI redraws the rows and saves the
 * bean. The title bar's right button sends the bean as JSON with code 50004.
 */
package com.telrimex.watchmanager.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.btlib.event.MessageEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.DeviceTarget
import com.telrimex.watchmanager.bean.UserBean
import com.telrimex.watchmanager.databinding.ActivityTargetSettingBinding
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TargetSettingActivity : BaseActivity() {
    /**
     * Read in onCreate and again on each DeviceTarget event; the dialog, getTargetJson and
     * updateInfoUI dereference it with !!, so they need it loaded.
     */
    private var userBean: UserBean? = null
    private lateinit var viewBinding: ActivityTargetSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userBean = SPUtils.getUserInfo(this)

        // Registered before code 10002 is sent, so a reply posted as a MessageEvent reaches
        // onWatchMsgEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        viewBinding = ActivityTargetSettingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Loading stays up until onWatchMsgEvent cancels it, or until the connection check at the
        // end of onCreate does.
        showLoading()

        //同步目标值
        sendCodeMsg(10002)

        viewBinding.apply {
            titleBar.apply {
                title.text = gs(R.string.mbsz)
                rightBtn.visibility = View.VISIBLE
                back.setOnClickListener {
                    finish()
                }
                // Sends the in-memory bean, including any dialog edits. The toast and the delayed
                // finish run only when btService reports a connection; otherwise the screen stays
                // open.
                rightBtn.setOnClickListener {
                    //同步目标到设备
                    sendCodeMsg(50004, getTargetJson())

                    //判断是否连接设备
                    if (btService?.isConnectDevice() == true) {
                        MyToast.showShortToast(this@TargetSettingActivity, gs(R.string.save_success))
                        // The 1.5 s delay, posted on the clicked view, keeps the toast visible
                        // before the activity closes.
                        it.postDelayed({
                            finish()
                        }, 1500L)
                    }
                }
            }

            // Each row hides its divider and shows the bean field followed by a unit string;
            // updateInfoUI repeats the same text after edits.
            itemStep.apply {
                name.text = gs(R.string.step_count)
                icon.setImageResource(R.mipmap.goal_step)
                root.setOnClickListener {
                    // Type 0 picks the step title and the step value list inside TargetDialog.
                    XPopup.Builder(this@TargetSettingActivity)
                        .asCustom(TargetDialog(0, gs(R.string.step_unit)))
                        .show()
                }
                //隐藏底部
                div.visibility = View.GONE
                //显示内容
                content.visibility = View.VISIBLE
                content.text = "${userBean?.targetStep}${gs(R.string.step_unit)}"
            }

            itemCalorie.apply {
                name.text = gs(R.string.hot)
                icon.setImageResource(R.mipmap.goal_calorie)
                root.setOnClickListener {
                    XPopup.Builder(this@TargetSettingActivity)
                        .asCustom(TargetDialog(1, gs(R.string.calorie_unit)))
                        .show()
                }
                //隐藏底部
                div.visibility = View.GONE
                //显示内容
                content.visibility = View.VISIBLE
                content.text = "${userBean?.targetCalorie}${gs(R.string.calorie_unit)}"
            }

            itemDistance.apply {
                name.text = gs(R.string.distance)
                icon.setImageResource(R.mipmap.goal_distance)
                root.setOnClickListener {
                    XPopup.Builder(this@TargetSettingActivity)
                        .asCustom(TargetDialog(2, gs(R.string.mit)))
                        .show()
                }
                //隐藏底部
                div.visibility = View.GONE
                //显示内容
                content.visibility = View.VISIBLE
                content.text = "${userBean?.targetDistance}${gs(R.string.mit)}"
            }

            itemSleep.apply {
                name.text = gs(R.string.sleep_time)
                icon.setImageResource(R.mipmap.goal_sleep)
                root.setOnClickListener {
                    // Sleep uses type 4 and sport time uses type 3, matching the numbering in
                    // TargetDialog's doc even though the rows appear in the other order.
                    XPopup.Builder(this@TargetSettingActivity)
                        .asCustom(TargetDialog(4, gs(R.string.min)))
                        .show()
                }
                //隐藏底部
                div.visibility = View.GONE
                //显示内容
                content.visibility = View.VISIBLE
                content.text = "${userBean?.targetSleep}${gs(R.string.min)}"
            }

            itemSportTime.apply {
                name.text = gs(R.string.sport_time)
                icon.setImageResource(R.mipmap.goal_sport)
                root.setOnClickListener {
                    XPopup.Builder(this@TargetSettingActivity)
                        .asCustom(TargetDialog(3, gs(R.string.min)))
                        .show()
                }
                //隐藏底部
                div.visibility = View.GONE
                //显示内容
                content.visibility = View.VISIBLE
                content.text = "${userBean?.targetSportTime}${gs(R.string.min)}"
            }
        }
        // Only an explicit false cancels here. If btService is null, the comparison is null and
        // loading waits for an event.
        if (btService?.isConnectDevice() == false) {
            cancelLoading()
        }
    }

    /**
     * Builds the code 50004 payload from the current bean fields. After a dialog edit these hold
     * the chosen wheel strings.
     */
    private fun getTargetJson(): JSONObject {
        val jsonObject = JSONObject()
        userBean!!.apply {
            jsonObject.put("step", targetStep)
            jsonObject.put("kcal", targetCalorie)
            jsonObject.put("exerciseTime", targetSportTime)
            jsonObject.put("distance", targetDistance)
            jsonObject.put("sleepTime", targetSleep)
        }
        return jsonObject
    }

    /**
     * Redraws the five row values and persists the bean through SPUtils. After a DeviceTarget
     * event, this writes back the values just read from SPUtils.
     */
    private fun updateInfoUI() {
        viewBinding.apply {
            itemStep.apply {
                content.text = "${userBean?.targetStep}${gs(R.string.step_unit)}"
            }

            itemCalorie.apply {
                content.text = "${userBean?.targetCalorie}${gs(R.string.calorie_unit)}"
            }

            itemDistance.apply {
                content.text = "${userBean?.targetDistance}${gs(R.string.mit)}"
            }

            itemSleep.apply {
                content.text = "${userBean?.targetSleep}${gs(R.string.min)}"
            }

            itemSportTime.apply {
                content.text = "${userBean?.targetSportTime}${gs(R.string.min)}"
            }
        }

        SPUtils.saveUserInfo(this, userBean!!)
    }

    /**
     * targetType 0:步数,1:热量，2:距离，3运动时长,4:睡眠时长
     */
    inner class TargetDialog constructor(val targetType: Int, val unit : String) : BottomPopupView(this@TargetSettingActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_target
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener {
                dismiss()
            }
            val title = findViewById<TextView>(R.id.title)
            // The title follows the same type numbering as the value lists below; a type outside 0
            // to 4 keeps the layout's title.
            when (targetType) {
                0 -> title.text = gs(R.string.day_step)
                1 -> title.text = gs(R.string.day_hot)
                2 -> title.text = gs(R.string.day_distance)
                3 -> title.text = gs(R.string.day_sport_time)
                4 -> title.text = gs(R.string.day_sleep_time)
            }
            val wheelView = findViewById<WheelView>(R.id.data)
            wheelView.setTextColorCenter(resources.getColor(R.color.org))
            val dataList = ArrayList<String>()
            // Each type gets an arithmetic list of strings: steps 100 to 30000 by 100, calories
            // 100 to 4000 by 100, distance 500 to 10000 by 500, sport time 10 to 200 by 10, sleep
            // 30 to 600 by 30. A type outside 0 to 4 leaves the list empty.
            when (targetType) {
                0 -> {
                    for (index in 1..300) {
                        dataList.add((index * 100).toString())
                    }
                }
                1 -> {
                    for (index in 1..40) {
                        dataList.add((index * 100).toString())
                    }
                }
                2 -> {
                    for (index in 1..20) {
                        dataList.add((index * 500).toString())
                    }
                }
                3 -> {
                    for (index in 1..20) {
                        dataList.add((index * 10).toString())
                    }
                }
                4 -> {
                    for (index in 1..20) {
                        dataList.add((index * 30).toString())
                    }
                }
            }

            // The wheel reads dataList directly; indexOf returns -1 for a string not in the list.
            wheelView.adapter = object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return dataList.size
                }

                override fun getItem(pos: Int): String {
                    return dataList[pos]
                }

                override fun indexOf(content: String): Int {
                    return dataList.indexOf(content)
                }
            }
            // Maps the stored value back to a wheel index by dividing by the list's step and
            // subtracting one, since item 0 holds one step. For example, a targetStep of "8000"
            // gives 8000 / 100 - 1 = 79, and dataList[79] is "8000". Integer division rounds down,
            // so "8050" also lands on 79.
            when (targetType) {
                0 -> wheelView.currentItem = userBean!!.targetStep.toInt() / 100 - 1
                1 -> wheelView.currentItem = userBean!!.targetCalorie.toInt() / 100 - 1
                2 -> wheelView.currentItem = userBean!!.targetDistance.toInt() / 500 - 1
                3 -> wheelView.currentItem = userBean!!.targetSportTime.toInt() / 10 - 1
                4 -> wheelView.currentItem = userBean!!.targetSleep.toInt() / 30 - 1
            }
            val confirm = findViewById<View>(R.id.confirm)
            // Stores the selected string in the matching bean field, then refreshes and saves
            // through updateInfoUI. Nothing is sent to the device until the title bar's right
            // button is pressed.
            confirm.setOnClickListener {
                when (targetType) {
                    0 -> userBean!!.targetStep = dataList[wheelView.currentItem]
                    1 -> userBean!!.targetCalorie = dataList[wheelView.currentItem]
                    2 -> userBean!!.targetDistance = dataList[wheelView.currentItem]
                    3 -> userBean!!.targetSportTime = dataList[wheelView.currentItem]
                    4 -> userBean!!.targetSleep = dataList[wheelView.currentItem]
                }
                updateInfoUI()
                dismiss()
            }
            // The unit beside the wheel comes from the constructor, so the dialog shows the same
            // unit string as its row.
            val sign = findViewById<TextView>(R.id.sign)
            sign.text = unit
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so a closed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery lets the handler touch views. The isFinishing check skips work once the
     * activity is closing, for example during the delayed finish after saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchMsgEvent(event: MessageEvent) {
        if (!isFinishing) {
            // Any MessageEvent ends the loading state, not only one carrying a DeviceTarget.
            cancelLoading()
            MyLog.i("TargetSetting", "onWatchMsgEvent: ${event.msg}")
            if (event.msg is DeviceTarget) {
                // The bean is re-read from SPUtils instead of being built from the event's fields,
                // which also discards dialog edits that were not saved.
                userBean = SPUtils.getUserInfo(this)
                updateInfoUI()
            }
        }
    }
}
