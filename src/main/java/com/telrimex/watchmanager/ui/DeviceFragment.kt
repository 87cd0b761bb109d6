/*
 * Drives the device tab of a companion app for a paired watch. It shows whether the bound watch is
 * connected and lists the watch faces installed on it. It also builds a grid of rows that either
 * open other screens or send settings to the watch. Settings go out through sendCodeMsg as small
 * JSON messages over the host MainActivity's btService. The chosen values are written into the
 * object returned by the devicePreference getter and saved through SPUtils. Installed faces arrive
 * as EventBus events, get preview data from a network lookup by id, and are kept in one list that
 * the adapter, the host activity and getFullInstallWatchFaceList all read. Most methods assert
 * viewBinding and mainActivity, so they assume onCreateView and onViewCreated have already run.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.btlib.bean.WatchApp
import com.telrimex.btlib.event.ConnectingEvent
import com.telrimex.btlib.event.DevicePreference
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.UpdateInstallWatchFaceEvent
import com.telrimex.watchmanager.bean.UserBean
import com.telrimex.watchmanager.bean.WallPaper
import com.telrimex.watchmanager.bean.WatchInstallFace
import com.telrimex.watchmanager.databinding.FragmentDeviceBinding
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.utils.ClickEffect
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.NotificationUtils
import com.telrimex.watchmanager.utils.SPUtils

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * The EventBus subscription lasts from onCreate to onDestroy, which is longer than the view's
 * life, so event handlers can run while no view exists.
 */
class DeviceFragment : BaseFragment() {
    /**
     * Backing list for WatchFaceAdapter. showInstallWatchFace clears and refills it in place, so
     * the same list instance stays shared with everyone holding a reference to it.
     */
    private val watchInstallFaceList = ArrayList<WatchInstallFace>()
    private var installFaceAdapter: WatchFaceAdapter? = null
    private var userBean: UserBean? = null
    private val handler = Handler(Looper.getMainLooper())

    private var viewBinding: FragmentDeviceBinding? = null
    /**
     * Set by a cast in onViewCreated and null before that. Many handlers below assert it with !!.
     */
    var mainActivity: MainActivity? = null

    /**
     * Receives the index picked in TwoCheckDialog: 0 for the first option, 1 for the second.
     */
    interface onCheckCallback {
        fun onCheck(index: Int)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate rather than onViewCreated means events can be delivered before
        // the view is built.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns early when the fragment is detached or the activity is finishing. Otherwise it
     * asserts viewBinding, so the view must exist. On connect it stops the animation, ends the
     * pull-to-refresh spinner, hides the no-bind overlay and shows the connected icon. On
     * disconnect it only swaps the icon and leaves the overlay and animation as they are.
     */
    fun updateConnectState(isConnect: Boolean) {
        if (activity == null || requireActivity().isFinishing) return
        if (isConnect) {
            hideConnectingAnimation()
            if (viewBinding!!.refreshLayout.isRefreshing) viewBinding!!.refreshLayout.isRefreshing = false
            if (viewBinding!!.noBindLayout.visibility != View.GONE) viewBinding!!.noBindLayout.visibility = View.GONE
            viewBinding!!.connectStateIcon.setImageResource(R.mipmap.ble_connect)
        } else {
            viewBinding!!.connectStateIcon.setImageResource(R.mipmap.ble_disconnect)
        }
    }

    fun showConnectingAnimation() {
        if (viewBinding != null) {
            viewBinding!!.connectIngIcon.visibility = View.VISIBLE
            // The cast requires the view's background to be an AnimationDrawable; any other
            // drawable throws ClassCastException here.
            val animationDrawable = viewBinding!!.connectIngIcon.background as AnimationDrawable
            animationDrawable.start()
        }
    }

    /**
     * Unlike showConnectingAnimation there is no null check on viewBinding, so this must only run
     * once the view exists. updateConnectState calls it on every connect.
     */
    fun hideConnectingAnimation() {
        val animationDrawable = viewBinding!!.connectIngIcon.background as AnimationDrawable
        animationDrawable.stop()
        viewBinding!!.connectIngIcon.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchFaceUpdateEvent(event: UpdateInstallWatchFaceEvent) {
        showInstallWatchFace(event.watchFaceIds)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectingEvent(event: ConnectingEvent) {
        showConnectingAnimation()
    }

    /**
     * The list is cleared and the adapter notified first, so a null or empty input leaves the face
     * strip empty. For a non-empty input it joins the ids, looks up their wallpapers over the
     * network, attaches the matches, hands the list to mainActivity and reveals the strip.
     */
    private fun showInstallWatchFace(watchFaceIds: ArrayList<WatchInstallFace>?) {
        watchInstallFaceList.clear()
        installFaceAdapter?.notifyDataSetChanged()
        if (watchFaceIds != null && watchFaceIds.size > 0) {
            watchInstallFaceList.addAll(watchFaceIds)
            val sb = StringBuilder()
            // Example: ids 12, 34, 56 give "12,34,56,". The trailing comma is then deleted below,
            // leaving "12,34,56".
            if (watchFaceIds.size > 0) for (watchFaceId in watchInstallFaceList) {
                val item = watchFaceId.id
                sb.append(item).append(",")
            }
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }
            // Reached only when at least one id exists, so the id string sent always holds one or
            // more ids.
            NetUtils.getWatchWallPaperListByIds(mainActivity!!, sb.toString(), object : NetUtils.HttpCallBack<List<WallPaper>> {
                override fun onSuccess(response: List<WallPaper>?) {
                    if (mainActivity == null || mainActivity!!.isFinishing) return
                    // Each installed face takes the first WallPaper whose dialId equals its id.
                    // Faces without a match keep wallPaper null and the adapter shows the default
                    // image for them. With faces 7 and 9 and a response holding only dialId 9,
                    // only face 9 gets a preview.
                    for (w in watchInstallFaceList) {
                        for (bean in response!!) {
                            if (w.id == bean.dialId) {
                                w.wallPaper = bean
                                break
                            }
                        }
                    }
                    if (mainActivity == null) return
                    mainActivity!!.setFullInstallWatchFaceList(watchInstallFaceList)
                    // runOnUiThread keeps the view and adapter updates on the main thread,
                    // whatever thread the callback arrives on.
                    mainActivity!!.runOnUiThread {
                        viewBinding!!.mineWatchListTitle.visibility = View.VISIBLE
                        viewBinding!!.mineFaceList.visibility = View.VISIBLE
                        installFaceAdapter!!.notifyDataSetChanged()
                    }
                }

                // The list already holds the faces without previews, so this refresh shows them
                // with default images. The title and list visibility are left unchanged, so they
                // stay hidden unless an earlier success revealed them.
                override fun onFail(error: String?) {
                    installFaceAdapter!!.notifyDataSetChanged()
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstancestate: Bundle?
    ): View? {
        // Inflated without a parent. The binding is kept in the field for every later view access.
        viewBinding = FragmentDeviceBinding.inflate(inflater)
        return viewBinding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Reloads the user on every resume, so changes saved while another screen was on top show
        // up on return.
        userBean = SPUtils.getUserInfo(context)
        showUserInfo()
        if (viewBinding != null && (mainActivity != null) && !mainActivity!!.isFinishing) {
            // The notification-listener check runs again on every resume, so the row reflects a
            // permission granted in system settings in the meantime.
            if (!NotificationUtils.isNLServiceEnabled(mainActivity!!)) {
                viewBinding!!.itemNotify.content.text = gs(R.string.not_open)
                viewBinding!!.itemNotify.content.visibility = View.VISIBLE
                viewBinding!!.itemNotify.notifyIcon.visibility = View.VISIBLE
            } else {
                viewBinding!!.itemNotify.content.text = gs(R.string.already_open)
                viewBinding!!.itemNotify.content.visibility = View.GONE
                viewBinding!!.itemNotify.notifyIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Asserts userBean, which onResume and onViewCreated load first. The avatar uses avatarUrl
     * unless it is empty or the literal text "null", then falls back to localAvatarPath. If both
     * are empty the avatar image is not touched. Failed loads show icon_user.
     */
    fun showUserInfo() {
        if (viewBinding != null) {
            if (!TextUtils.isEmpty(userBean!!.avatarUrl) && userBean!!.avatarUrl != "null") {
                Glide.with(this).load(userBean!!.avatarUrl).error(R.mipmap.icon_user)
                    .into(viewBinding!!.avatar)
            } else if (!TextUtils.isEmpty(userBean!!.localAvatarPath)) {
                Glide.with(this).load(userBean!!.localAvatarPath).error(R.mipmap.icon_user)
                    .into(viewBinding!!.avatar)
            }
            viewBinding!!.nickName.text = userBean!!.name
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the host is not MainActivity. Every later mainActivity!! relies on it
        // having succeeded here.
        mainActivity = activity as MainActivity
        if (viewBinding != null) {
            val devName = SPUtils.getString(mainActivity, "lastDevName", "")
            val lastMac = SPUtils.getString(mainActivity, "lastDevMac", "")
            // The overlay shows when no last device name or MAC is saved, or when the saved MAC
            // differs from the user's bindDeviceMac. For example, lastDevMac "A" with
            // bindDeviceMac "B" leaves the overlay visible.
            if (TextUtils.isEmpty(devName) || TextUtils.isEmpty(lastMac)) {
                viewBinding!!.noBindLayout.visibility = View.VISIBLE
            } else {
                val userInfo = SPUtils.getUserInfo(mainActivity)
                viewBinding!!.noBindLayout.visibility =
                    if (userInfo.bindDeviceMac == lastMac) View.GONE else View.VISIBLE
            }
            // The animation runs from view creation until updateConnectState(true) hides it.
            showConnectingAnimation()
            // The face strip stays hidden until a successful wallpaper lookup in
            // showInstallWatchFace reveals it.
            viewBinding!!.mineWatchListTitle.visibility = View.GONE
            viewBinding!!.mineFaceList.visibility = View.GONE
            viewBinding!!.avatar.setOnClickListener {
                startActivity(Intent(activity, InfoActivity::class.java))
            }
            // When the overlay is visible the spinner is cancelled at once and nothing is
            // refreshed. Otherwise the spinner stops after 2500 ms, unless
            // updateConnectState(true) stops it sooner.
            viewBinding!!.refreshLayout.setOnRefreshListener {
                if (viewBinding!!.noBindLayout.visibility == View.VISIBLE) {
                    viewBinding!!.refreshLayout.isRefreshing = false
                    return@setOnRefreshListener
                }
                viewBinding!!.refreshLayout.postDelayed({
                    viewBinding!!.refreshLayout.isRefreshing = false
                }, 2500)
                    // Runs in the same listener right after the timeout is scheduled, not when the
                    // timeout fires.
                    if((mainActivity != null) && !mainActivity!!.isFinishing) {
                      mainActivity!!.refreshBindState()
                    }
            }
            viewBinding!!.mineDevice.setOnClickListener {
                startActivity(
                    Intent(
                        context, DeviceInfoActivity::class.java
                    )
                )
            }
            viewBinding!!.mineFaceList.layoutManager =
                LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false)
            installFaceAdapter = WatchFaceAdapter()
            viewBinding!!.mineFaceList.adapter = installFaceAdapter
            // Consuming every touch on the overlay keeps taps from reaching the rows beneath it
            // while no device is bound.
            viewBinding!!.noBindLayout.setOnTouchListener { _, _ -> true }
            ClickEffect.setClickEffect(viewBinding!!.connectStateIcon)
            userBean = SPUtils.getUserInfo(context)
            // Same avatar choice as showUserInfo: a remote URL that is neither empty nor "null"
            // wins, then the local path.
            if (!TextUtils.isEmpty(userBean!!.avatarUrl) && userBean!!.avatarUrl != "null") {
                Glide.with(this).load(userBean!!.avatarUrl).error(R.mipmap.icon_user)
                    .into(viewBinding!!.avatar)
            } else if (!TextUtils.isEmpty(userBean!!.localAvatarPath)) {
                Glide.with(this).load(userBean!!.localAvatarPath).error(R.mipmap.icon_user)
                    .into(viewBinding!!.avatar)
            }
            viewBinding!!.nickName.text = userBean!!.name
            viewBinding!!.bindBtn.setOnClickListener {
                startActivity(
                    Intent(
                        context, NewScanDeviceActivity::class.java
                    )
                )
            }
            viewBinding!!.itemNotify.icon.setImageResource(R.mipmap.setting_icon_notify)
            viewBinding!!.itemNotify.name.text = gs(R.string.notify)
            if (!NotificationUtils.isNLServiceEnabled(mainActivity!!)) {
                viewBinding!!.itemNotify.content.text = gs(R.string.not_open)
                viewBinding!!.itemNotify.content.visibility = View.VISIBLE
                viewBinding!!.itemNotify.notifyIcon.visibility = View.VISIBLE
            } else {
                viewBinding!!.itemNotify.content.visibility = View.GONE
                viewBinding!!.itemNotify.notifyIcon.visibility = View.GONE
            }
            // Checks the permission on every tap rather than trusting the row state. Without it
            // the tap opens mainActivity's dialog instead of the settings screen.
            viewBinding!!.itemNotify.root.setOnClickListener {
                if (!NotificationUtils.isNLServiceEnabled(mainActivity!!)) {
                    mainActivity!!.showNotifyOpenDialog()
                    return@setOnClickListener
                }
                startActivity(
                    Intent(
                        mainActivity, NotificationSettingActivity::class.java
                    )
                )
            }
            viewBinding!!.itemAppView.icon.setImageResource(R.mipmap.setting_icon_app_view)
            viewBinding!!.itemAppView.name.text = gs(R.string.app_view)
            viewBinding!!.itemAppView.root.setOnClickListener {
                val intent = Intent(context, AppViewActivity::class.java)
                // The homeView value from the current preference object is passed to
                // AppViewActivity as the "viewMode" extra.
                if (devicePreference != null) {
                    intent.putExtra("viewMode", devicePreference!!.homeView)
                }
                startActivity(intent)
            }
            viewBinding!!.itemFunctionBtn.icon.setImageResource(R.mipmap.setting_icon_btn)
            viewBinding!!.itemFunctionBtn.name.text = gs(R.string.function_btn)
            viewBinding!!.itemFunctionBtn.root.setOnClickListener {
                startActivity(Intent(context, FunctionBtnActivity::class.java))
            }
            viewBinding!!.itemNormal.name.text = gs(R.string.device_info)
            viewBinding!!.itemNormal.icon.setImageResource(R.mipmap.setting_device_info)
            viewBinding!!.itemNormal.root.setOnClickListener {
                startActivity(
                    Intent(
                        context, DeviceInfoActivity::class.java
                    )
                )
            }
            viewBinding!!.itemDialAlarm.name.text = gs(R.string.call_in)
            viewBinding!!.itemDialAlarm.icon.setImageResource(R.mipmap.setting_call)
            viewBinding!!.itemDialAlarm.root.setOnClickListener {
                // Taps are ignored whenever mainActivity.isFastClick() reports true.
                if (mainActivity!!.isFastClick()) return@setOnClickListener
                // A row tap flips the switch, then reads the new state to choose "1" or "0".
                // callReminder is set to match.
                viewBinding!!.itemDialAlarm.settingSwitch.setOn(
                    !viewBinding!!.itemDialAlarm.settingSwitch.isOn, false, false
                )
                if (viewBinding!!.itemDialAlarm.settingSwitch.isOn) {
                    sendCodeMsg(50003, "1")
                    devicePreference!!.callReminder = 1
                } else {
                    sendCodeMsg(50003, "0")
                    devicePreference!!.callReminder = 0
                }
                // Saving happens only when a service exists. It stores the service's own
                // devicePreference under the service's connectDeviceMac and asserts that
                // preference is non-null.
                if (mainActivity!!.btService != null) {
                    SPUtils.saveDevicePreference(
                        mainActivity,
                        mainActivity!!.btService!!.connectDeviceMac,
                        mainActivity!!.btService!!.devicePreference!!
                    )
                }
            }
            // The row is hidden right after setup; its listeners stay attached.
            viewBinding!!.itemDialAlarm.root.visibility = View.GONE
            // Applies the same send-and-save steps as the row tap when the switch itself is
            // toggled.
            viewBinding!!.itemDialAlarm.settingSwitch.setOnSwitchStateChangeListener { isOn ->
                if (isOn) {
                    sendCodeMsg(50003, "1")
                    devicePreference!!.callReminder = 1
                } else {
                    sendCodeMsg(50003, "0")
                    devicePreference!!.callReminder = 0
                }
                if (mainActivity!!.btService != null) {
                    SPUtils.saveDevicePreference(
                        mainActivity,
                        mainActivity!!.btService!!.connectDeviceMac,
                        mainActivity!!.btService!!.devicePreference!!
                    )
                }
            }
            viewBinding!!.itemDialAlarm.settingSwitch.visibility = View.VISIBLE
            viewBinding!!.itemDialAlarm.textContent.visibility = View.GONE
            // The switch starts on only when callReminder is exactly 1; any other value shows it
            // off.
            viewBinding!!.itemDialAlarm.settingSwitch.setOn(
                devicePreference!!.callReminder == 1, false, false
            )
            viewBinding!!.itemAlarm.name.text = gs(R.string.alarm)
            viewBinding!!.itemAlarm.icon.setImageResource(R.mipmap.setting_alarm)
            viewBinding!!.itemAlarm.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, SmartNotifyActivity::class.java
                    )
                )
            }
            viewBinding!!.itemTarget.name.text = gs(R.string.target)
            viewBinding!!.itemTarget.icon.setImageResource(R.mipmap.mine_goal)
            viewBinding!!.itemTarget.root.setOnClickListener {
                startActivity(
                    Intent(
                        context, TargetSettingActivity::class.java
                    )
                )
            }
            viewBinding!!.itemBorder.name.text = gs(R.string.disturb)
            viewBinding!!.itemBorder.icon.setImageResource(R.mipmap.setting_disturb)
            viewBinding!!.itemBorder.root.setOnClickListener {
                startActivity(
                    Intent(
                        context, DisturbedActivity::class.java
                    )
                )
            }
            viewBinding!!.itemWeather.name.text = gs(R.string.weather)
            viewBinding!!.itemWeather.icon.setImageResource(R.mipmap.setting_weather)
            viewBinding!!.itemWeather.root.setOnClickListener {
                // Example: with weatherUnit 1 the dialog preselects °F. Picking °C calls
                // onCheck(0), which sends code 50006 with "0", sets weatherUnit to 0 and saves it
                // if a service exists.
                XPopup.Builder(activity).asCustom(
                    TwoCheckDialog(
                        gs(R.string.set_unit), "°C", "°F", devicePreference!!.weatherUnit,
                        object : onCheckCallback {
                            override fun onCheck(index: Int) {
                                if (index == 0) {
                                    sendCodeMsg(50006, "0")
                                    devicePreference!!.weatherUnit = 0
                                } else {
                                    sendCodeMsg(50006, "1")
                                    devicePreference!!.weatherUnit = 1
                                }
                                if (mainActivity!!.btService != null) {
                                    SPUtils.saveDevicePreference(
                                        mainActivity,
                                        mainActivity!!.btService!!.connectDeviceMac,
                                        mainActivity!!.btService!!.devicePreference!!
                                    )
                                }
                            }
                        })
                ).show()
            }
            // Hidden after setup; the listener stays attached.
            viewBinding!!.itemWeather.root.visibility = View.GONE
            viewBinding!!.itemMap.name.text = gs(R.string.map)
            viewBinding!!.itemMap.icon.setImageResource(R.mipmap.setting_map)
            viewBinding!!.itemMap.root.setOnClickListener {
                startActivity(
                    Intent(
                        context, MapNaviActivity::class.java
                    )
                )
            }
            viewBinding!!.itemSign.name.text = gs(R.string.unit)
            viewBinding!!.itemSign.icon.setImageResource(R.mipmap.setting_unit)
            viewBinding!!.itemSign.root.setOnClickListener {
                // Same pattern as the weather row: metric is index 0 and imperial is index 1,
                // stored in distanceUnit.
                XPopup.Builder(activity).asCustom(
                    TwoCheckDialog(gs(R.string.set_unit), gs(R.string.metric), gs(R.string.imperial), devicePreference!!.distanceUnit, object : onCheckCallback {
                        override fun onCheck(index: Int) {
                            if (index == 0) {
                                sendCodeMsg(50007, "0")
                                if (devicePreference != null) devicePreference!!.distanceUnit = 0
                            } else {
                                sendCodeMsg(50007, "1")
                                devicePreference!!.distanceUnit = 1
                            }
                            if (mainActivity!!.btService != null) {
                                SPUtils.saveDevicePreference(mainActivity, mainActivity!!.btService!!.connectDeviceMac, mainActivity!!.btService!!.devicePreference!!)
                            }
                        }
                    })
                ).show()
            }
            viewBinding!!.itemSign.root.visibility = View.GONE
            viewBinding!!.itemTimeFormat.name.text = gs(R.string.time_format)
            viewBinding!!.itemTimeFormat.icon.setImageResource(R.mipmap.setting_format)
            viewBinding!!.itemTimeFormat.root.setOnClickListener {
                // "24h" is index 0 and "12h" is index 1, stored in timeStyle. Any stored value
                // other than 0 preselects "12h".
                XPopup.Builder(activity).asCustom(
                    TwoCheckDialog(
                        gs(R.string.format),
                        "24h",
                        "12h",
                        devicePreference!!.timeStyle,
                        object : onCheckCallback {
                            override fun onCheck(index: Int) {
                                if (index == 0) {
                                    sendCodeMsg(50008, "0")
                                    if (devicePreference != null) devicePreference!!.timeStyle = 0
                                } else {
                                    sendCodeMsg(50008, "1")
                                    devicePreference!!.timeStyle = 1
                                }
                                if (mainActivity!!.btService != null) {
                                    SPUtils.saveDevicePreference(
                                        mainActivity,
                                        mainActivity!!.btService!!.connectDeviceMac,
                                        mainActivity!!.btService!!.devicePreference!!
                                    )
                                }
                            }
                        })
                ).show()
            }
            viewBinding!!.itemTimeFormat.root.visibility = View.GONE
            viewBinding!!.itemMore.name.text = gs(R.string.more)
            viewBinding!!.itemMore.icon.setImageResource(R.mipmap.setting_more)
            viewBinding!!.itemMore.root.setOnClickListener {
                startActivity(
                    Intent(
                        context, MoreSettingActivity::class.java
                    )
                )
            }
            viewBinding!!.itemContact.name.text = gs(R.string.contact)
            viewBinding!!.itemContact.icon.setImageResource(R.mipmap.app_contact)
            viewBinding!!.itemContact.root.setOnClickListener {
                startActivity(
                    Intent(
                        context, ContactActivity::class.java
                    )
                )
            }
            viewBinding!!.itemFindDevice.name.text = gs(R.string.find_device)
            viewBinding!!.itemFindDevice.icon.setImageResource(R.mipmap.setting_find_watch)
            viewBinding!!.itemFindDevice.root.setOnClickListener {
                // The toast appears before anything is sent. The code goes through mainActivity's
                // own sendCodeMsg, and the safe call skips it when mainActivity is null.
                MyToast.showShortToast(activity, gs(R.string.searching), null)
                mainActivity?.sendCodeMsg(50027)
            }
            viewBinding!!.itemCapture.name.text = gs(R.string.capture)
            viewBinding!!.itemCapture.icon.setImageResource(R.mipmap.app_camera)
            viewBinding!!.itemCapture.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, CaptureActivity::class.java
                    )
                )
            }
            viewBinding!!.itemCapture.root.visibility = View.GONE
            viewBinding!!.itemGallery.name.text = gs(R.string.gallery)
            viewBinding!!.itemGallery.icon.setImageResource(R.mipmap.app_album)
            viewBinding!!.itemGallery.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, GalleryActivity::class.java
                    )
                )
            }
            viewBinding!!.itemSport.name.text = gs(R.string.tnxl)
            viewBinding!!.itemSport.icon.setImageResource(R.mipmap.app_physical_training)
            viewBinding!!.itemSport.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, SportRecordActivity::class.java
                    )
                )
            }
            viewBinding!!.itemSleep.name.text = gs(R.string.sleep)
            viewBinding!!.itemSleep.icon.setImageResource(R.mipmap.app_sleep)
            viewBinding!!.itemSleep.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, SleepRecordActivity::class.java
                    )
                )
            }
            viewBinding!!.itemHeartrate.name.text = gs(R.string.heart_rate)
            viewBinding!!.itemHeartrate.icon.setImageResource(R.mipmap.app_heart)
            viewBinding!!.itemHeartrate.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, HeartRateRecordActivity::class.java
                    )
                )
            }
            viewBinding!!.itemRecord.name.text = gs(R.string.jsjl)
            viewBinding!!.itemRecord.icon.setImageResource(R.mipmap.app_step)
            viewBinding!!.itemRecord.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, SportTrainActivity::class.java
                    )
                )
            }
            viewBinding!!.itemJq.name.text = gs(R.string.jqgz)
            viewBinding!!.itemJq.icon.setImageResource(R.mipmap.app_menstrual_cycle)
            viewBinding!!.itemJq.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, PeriodRecordActivity::class.java
                    )
                )
            }
            viewBinding!!.itemMusic.name.text = gs(R.string.music)
            viewBinding!!.itemMusic.icon.setImageResource(R.mipmap.app_music)
            viewBinding!!.itemMusic.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, WatchMusicActivity::class.java
                    )
                )
            }
            viewBinding!!.itemPersonCard.name.text = gs(R.string.card)
            viewBinding!!.itemPersonCard.icon.setImageResource(R.mipmap.app_business_card)
            viewBinding!!.itemPersonCard.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, PersonCardActivity::class.java
                    )
                )
            }
            viewBinding!!.itemEbook.name.text = gs(R.string.ebook)
            viewBinding!!.itemEbook.icon.setImageResource(R.mipmap.app_ebook)
            viewBinding!!.itemEbook.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, EbookActivity::class.java
                    )
                )
            }
            viewBinding!!.itemOxygen.name.text = gs(R.string.blod_oxygen)
            viewBinding!!.itemOxygen.icon.setImageResource(R.mipmap.app_blood_oxygen)
            viewBinding!!.itemOxygen.root.setOnClickListener {
                startActivity(
                    Intent(
                        mainActivity, OxygenRecordActivity::class.java
                    )
                )
            }
        }
    }

    override fun onNetConnectStateChange(isConnect: Boolean) {}

    /**
     * Builds one JSON object. For example, sendCodeMsg(50007, "1") sends {"code":50007,"msg":"1"}.
     * Nothing is sent, and no error is raised, when btService is null. A null mainActivity or a
     * failing send throws inside the try and is only printed.
     */
    fun sendCodeMsg(code: Int, msg: String) {
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("msg", msg)
        try {
            if (mainActivity!!.btService != null) {
                mainActivity!!.btService!!.sendMsg(jsonObject.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Preference of the bound device: from the connected service, else the saved copy
    val devicePreference: DevicePreference?
        get() {
            val lastMac = SPUtils.getString(mainActivity, "lastDevMac", "")
            // When the user's bound MAC differs from the last connected MAC, it returns a fresh
            // object built from null JSON rather than any stored preference.
            if (SPUtils.getUserInfo(mainActivity).bindDeviceMac != lastMac) {
                return DevicePreference(null as com.alibaba.fastjson.JSONObject?)
            }
            // With a service present, the service's preference wins and the copy saved under
            // lastMac is the fallback. Without an activity or service a fresh object is returned.
            // Each read of devicePreference runs this getter again, so two reads in one handler
            // may return different objects.
            if (mainActivity != null && mainActivity!!.btService != null) {
                return mainActivity!!.btService!!.devicePreference
                    ?: SPUtils.getDevicePreference(mainActivity, lastMac)
            }
            return DevicePreference(null as com.alibaba.fastjson.JSONObject?)
        }

    /**
     * Reads watchInstallFaceList directly, so whoever changes that list must call
     * notifyDataSetChanged.
     */
    inner class WatchFaceAdapter : RecyclerView.Adapter<WatchFaceAdapter.FaceHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceHolder {
            return FaceHolder(
                layoutInflater.inflate(R.layout.item_watch_face, parent, false)
            )
        }

        override fun onBindViewHolder(holder: FaceHolder, position: Int) {
            val item = watchInstallFaceList[position]
            if (item.wallPaper != null) {
                // A substring test, matched anywhere in the URL and case-sensitive. "a.gif?x=1"
                // loads as a GIF, while "a.GIF" loads as a static image.
                if (item.wallPaper!!.previewImgUrl.contains(".gif")) {
                    Glide.with(holder.img).asGif().load(item.wallPaper!!.previewImgUrl).into(holder.img)
                } else {
                    Glide.with(holder.img).load(item.wallPaper!!.previewImgUrl).into(holder.img)
                }
            } else {
                // Setting the default image explicitly keeps a recycled holder from showing an
                // earlier face's preview.
                holder.img.setImageResource(R.mipmap.watch_face_default)
            }

            holder.img.setOnClickListener {
                val intent =
                    Intent(mainActivity, WatchFaceDetailActivity::class.java)
                // The detail screen gets the full WallPaper when the lookup matched, and only the
                // face id otherwise.
                if (item.wallPaper != null) {
                    intent.putExtra("wallPaper", item.wallPaper!!)
                } else {
                    intent.putExtra("wallPaperId", item.id)
                }
                intent.putExtra("isInstalled", true)
                // installCount is the list size at the moment of the click.
                intent.putExtra("installCount", watchInstallFaceList.size)
                startActivity(intent)
            }
        }

        override fun getItemCount(): Int {
            return watchInstallFaceList.size
        }

        inner class FaceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val img: ImageView = itemView.findViewById(R.id.face)
        }
    }

    /**
     * The view is tagged with appId so removeAppView can find it later. Inflating with a null
     * parent means the item root's layout_ attributes are not applied. Every app gets the same
     * app_contact icon.
     */
    private fun addInstallAppView(app: WatchApp) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_app, null)
        view.tag = app.appId

        val icon = view.findViewById<ImageView>(R.id.icon)
        val name = view.findViewById<TextView>(R.id.name)

        icon.setImageResource(R.mipmap.app_contact)
        name.text = app.appName

        view.setOnClickListener {
            val intent =
                Intent(context, RemoveAppActivity::class.java)
            intent.putExtra("name", app.appName)
            intent.putExtra("pkg", app.packageName)
            startActivity(intent)
        }
        viewBinding!!.installedAppList.addView(view)
    }

    /**
     * Removes the first child whose tag text equals appId, then always appends a new view. The
     * result is the app's view moved to the end, or simply added when none matched.
     */
    private fun removeAppView(app: WatchApp) {
        val layout = viewBinding!!.installedAppList
        for (i in 0 until layout.childCount) {
            val childView = layout.getChildAt(i)
            if (childView.tag.toString() == app.appId) {
                viewBinding!!.installedAppList.removeView(childView)
                break
            }
        }
        //添加到最后
        addInstallAppView(app)
    }

    /**
     * Rebuilds the container in the given order; an empty list leaves it empty.
     */
    fun setInstallAppList(watchAppList: ArrayList<WatchApp>) {
        viewBinding!!.installedAppList.removeAllViews()
        for (app in watchAppList) {
            addInstallAppView(app)
        }
    }

    /**
     * Unlike sendCodeMsg, the message carries only code 10016 and no "msg" field. It is skipped
     * without error when mainActivity or its service is null.
     */
    @Throws(JSONException::class)
    fun updateWatchFaceList() {
        val jsonObject = JSONObject()
        jsonObject.put("code", 10016)

        try {
            //向手环发送拉取已安装表盘列表请求
            if ((mainActivity != null) && mainActivity!!.btService != null) {
                mainActivity!!.btService!!.sendMsg(jsonObject.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes reach the adapter once it is
     * notified.
     */
    fun getFullInstallWatchFaceList(): ArrayList<WatchInstallFace> {
        return watchInstallFaceList
    }

    /**
     * Returns false before the view exists, so a caller cannot tell "no view yet" apart from
     * "overlay hidden".
     */
    fun getIfNoBindViewShow(): Boolean {
        if (viewBinding != null) {
            return viewBinding!!.noBindLayout.visibility == View.VISIBLE
        }
        return false
    }

    /**
     * requireActivity runs at construction, so building this dialog while the fragment is detached
     * throws IllegalStateException.
     */
    inner class TwoCheckDialog(
        val titleString: String,
        val item0Title: String,
        val item1Title: String,
        val defaultSel: Int,
        val onCheckCallback: onCheckCallback
    ) :
        BottomPopupView(
            requireActivity()
        ) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_two_check
        }

        /**
         * Tapping an item marks its own icon, reports its index through onCheckCallback and
         * dismisses the dialog. Cancel dismisses without any callback, so nothing is sent or
         * saved.
         */
        override fun initPopupContent() {
            super.initPopupContent()
            val popup = this
            findViewById<TextView>(R.id.title).text = titleString
            val item0 = findViewById<View>(R.id.item_0)
            (findViewById<View>(R.id.item_0_title) as TextView).text = item0Title
            val icon0 = findViewById<ImageView>(R.id.icon_0)
            val item1 = findViewById<View>(R.id.item_1)
            (findViewById<View>(R.id.item_1_title) as TextView).text = item1Title
            val icon1 = findViewById<ImageView>(R.id.icon_1)
            item0.setOnClickListener {
                icon0.isSelected = true
                icon1.isSelected = false
                onCheckCallback.onCheck(0)
                popup.dismiss()
            }
            item1.setOnClickListener {
                icon0.isSelected = false
                icon1.isSelected = true
                onCheckCallback.onCheck(1)
                popup.dismiss()
            }
            // defaultSel 0 selects the first item. Any other value, 1 or otherwise, selects the
            // second.
            if (defaultSel == 0) {
                icon0.isSelected = true
                icon1.isSelected = false
            } else {
                icon0.isSelected = false
                icon1.isSelected = true
            }
            findViewById<View>(R.id.cancel).setOnClickListener { popup.dismiss() }
        }
    }
}
