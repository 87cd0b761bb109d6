/*
 * Runs as a foreground Android service that owns one Bluetooth client link to a watch, remembers
 * which device it is connecting to and which one is connected, and schedules automatic retries
 * after the link drops. Client callbacks arrive in socketNotify and are moved onto the main
 * looper. Incoming bytes are decoded by Receive.receiveByte, and the JSON replies go through
 * handleReceiveMsg into SPUtils storage and EventBus events. Outgoing text goes through sendMsg;
 * the callback overload records each request in SEND_MSG_MAP, where a reply whose code is 10000
 * higher completes it and a one-second Timer gives up after a wait. Files are sent on a
 * single-thread executor. The ongoing notification shows today's step count or a not-connected
 * text, and it is rebuilt on connection changes and step syncs.
 */
package com.telrimex.watchmanager.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat

import com.alibaba.fastjson.JSON
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.BtClient
import com.telrimex.btlib.BtReceiver
import com.telrimex.btlib.bean.DND
import com.telrimex.btlib.bean.DrinkAlarm
import com.telrimex.btlib.bean.EBook
import com.telrimex.btlib.bean.LongSitAlarm
import com.telrimex.btlib.bean.Music
import com.telrimex.btlib.bean.NotifyApp
import com.telrimex.btlib.bean.Period
import com.telrimex.btlib.bean.PersonCard
import com.telrimex.btlib.bean.SleepRecord
import com.telrimex.btlib.bean.StepRecord
import com.telrimex.btlib.bean.WatchAlarm
import com.telrimex.btlib.bean.WatchContact
import com.telrimex.btlib.bean.WatchHeartRate
import com.telrimex.btlib.bean.WatchOxygen
import com.telrimex.btlib.bean.WatchSportRecord
import com.telrimex.btlib.event.BtReTryConnectFailEvent
import com.telrimex.btlib.event.ConnectedEvent
import com.telrimex.btlib.event.ConnectingEvent
import com.telrimex.btlib.event.DNDEvent
import com.telrimex.btlib.event.DevicePreference
import com.telrimex.btlib.event.DrinkAlarmEvent
import com.telrimex.btlib.event.HeartRateUpdateEvent
import com.telrimex.btlib.event.LongSitAlarmEvent
import com.telrimex.btlib.event.MessageEvent
import com.telrimex.btlib.event.NoConnectEvent
import com.telrimex.btlib.event.OxygenUpdateEvent
import com.telrimex.btlib.event.PersonCardUpdateEvent
import com.telrimex.btlib.event.SendFileEvent
import com.telrimex.btlib.event.UpdateAlarmEvent
import com.telrimex.btlib.event.UpdateContactEvent
import com.telrimex.btlib.event.UpdateEbookEvent
import com.telrimex.btlib.event.UpdateFunctionBtnEvent
import com.telrimex.btlib.event.UpdateMusicEvent
import com.telrimex.btlib.event.UpdatePeriodEvent
import com.telrimex.btlib.event.UpdateSleepEvent
import com.telrimex.btlib.event.UpdateSportRecordEvent
import com.telrimex.btlib.event.UpdateStepCountEvent
import com.telrimex.btlib.event.WatchFaceUpdateEvent
import com.telrimex.btlib.event.WatchPreferenceUpdateEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.btlib.utils.Receive
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.DeviceTarget
import com.telrimex.watchmanager.bean.UpdateInstallWatchFaceEvent
import com.telrimex.watchmanager.bean.WatchInstallFace
import com.telrimex.watchmanager.ui.MainActivity
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements BtBase.Listener so the BtClient built in onCreate can report to socketNotify. The
 * public methods dereference mClient with !!, so they all rely on onCreate having run first.
 */
class BTConnectService : Service(), BtBase.Listener {
    private val TAG = BTConnectService::class.java.simpleName

    /**
     * Assigned once in onCreate and never set back to null.
     */
    private var mClient: BtClient? = null


    // 单线程发送文件
    private val executeService: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * The same binder is returned from every onBind, so every bound component reaches this one
     * service object.
     */
    private val mBinder = BTBinder()

    /**
     * Target for connect and retry attempts. It is kept through a disconnect (state 0) so
     * reConnectTask can retry it, and only cancelConnect clears it.
     */
    private var mConnectingDevice: BluetoothDevice? = null
    /**
     * Set only when state 1 reports a connection, and cleared by state 0 or cancelConnect. While
     * it is null, getConnectDeviceMac falls back to the stored lastDevMac.
     */
    private var mConnectedDevice: BluetoothDevice? = null

    /**
     * Set once a BtReceiver has been built in onStartCommand, so repeated start commands build
     * only one. cancelConnect and onDestroy pass mBtReceiver to unregisterReceiver only while this
     * is set, and then clear it.
     */
    private var isRegisterBtReceiver = false
    private var mBtReceiver: BtReceiver? = null

    /**
     * Replaced on every startWaitResponseTimer. Each tick compares itself with this field, so a
     * tick from a cancelled timer that is already queued does nothing.
     */
    private var mWaitResponseTimer: Timer? = null

    /**
     * Pending requests, keyed by request code in insertion order. Only the first request per code
     * is kept while it is pending. An entry is removed when a reply with code+10000 arrives, and
     * the whole map is cleared on disconnect or on wait timeout.
     */
    private val SEND_MSG_MAP = LinkedHashMap<Int, SendMsg>()

    /**
     * Counts ticks of the current wait. stopWaitResponseTimer zeroes it, and every start calls
     * that first.
     */
    private var mWaitResponseTime = 0
    private val MAX_WAIT_RESPONSE_TIME = 30
    /**
     * Raised after a connect has sent its initial requests. It is lowered by the first received
     * packet with status 200 or 201, or after 15 s by bindDeviceTimeoutTask, whichever comes
     * first.
     */
    private var isSendConnectCode = false
    /**
     * Posted 15000 ms after each connect. It only lowers the flag, and it is removed from the
     * handler if a packet arrives first.
     */
    private val bindDeviceTimeoutTask = Runnable {
        if (isSendConnectCode) {
            isSendConnectCode = false
        }
    }

    /**
     * Address from the last state 1, passed to Receive.receiveByte for every incoming packet.
     * State 0 does not reset it.
     */
    private var deviceAddress: String = ""

    /**
     * Set on state 1 and cleared on state 0. reConnectTask checks it before retrying.
     */
    private var isConnected = false
    /**
     * Stops overlapping connect calls: it is raised before each mClient.connect and lowered only
     * by state 1 or state 0. While it is set, connectDevice, reConnectDevice and reConnectTask
     * return without connecting.
     */
    private var isConnecting = false


    // 当天跑步步数
    private var stepCount = 0
    /**
     * Formatted as yyyy-MM-dd in onCreate and again on every step sync, then compared with
     * StepRecord.today.
     */
    private var currentDay = ""



    /**
     * Main-looper handler. Retries, the bind timeout, timer ticks and all socketNotify work run
     * through it, so that state is touched on one thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Counts automatic retries. State 0 schedules another retry only while this is below
     * MAX_CONNECT_COUNT. A connect, stopReConnectTry, cancelConnect and reConnectDevice reset it
     * to 0. Example: from 0, ten state 0 reports schedule retries that raise it to 10, and the
     * eleventh posts BtReTryConnectFailEvent instead.
     */
    private var reconnectCount = 1

    private val MAX_CONNECT_COUNT = 10

    // 断开后的自动重连
    private val reConnectTask = Runnable {
        // Retries only when neither isConnected nor isConnectDevice reports a link. The count is
        // raised before the isConnecting check, so a skipped attempt still uses up one retry.
        if (!isConnected && !isConnectDevice()) {
            reconnectCount++
            Log.i(
                TAG,
                "retry connect device ---" + mConnectingDevice!!.name + "," + mConnectingDevice!!.address + "------- " + reconnectCount
            )
            if (mClient != null) {
                if (isConnecting) {
                    return@Runnable
                }
                isConnecting = true
                // ConnectingEvent is posted only for automatic retries; connectDevice and
                // reConnectDevice connect without posting it.
                EventBus.getDefault().post(ConnectingEvent())
                mClient!!.connect(mConnectingDevice)
            }
        }
    }

    // 重新连接设备
    fun reConnectDevice() {
        // Manual retry. Resetting the count gives a later drop the full MAX_CONNECT_COUNT
        // automatic retries again. Without a remembered device, or while a connect is in progress,
        // nothing is connected.
        reconnectCount = 0
        if (mConnectingDevice != null) {
            if (isConnecting) {
                return
            }
            isConnecting = true
            // 中心设备
            mClient!!.connect(mConnectingDevice)
        }
    }

    /**
     * Loaded from SPUtils for the current MAC only when the field is null, so a later change of
     * MAC does not reload it. Code 20001 replaces the field directly.
     */
    var devicePreference: DevicePreference? = null
        get() {
            if (field == null) {
                field = SPUtils.getDevicePreference(this@BTConnectService, getConnectDeviceMac())
            }
            return field
        }

    /**
     * Dispatches a fastjson reply by its integer code, and codes with no branch are ignored; a
     * missing code reads as 0 and matches none. Most branches that take an object or a string
     * array post their event with null when msg is absent. The 20004, 20005, 20006, 20009 and
     * 20010 branches post an empty list instead.
     */
    fun handleReceiveMsg(json: com.alibaba.fastjson.JSONObject) {
        val code = json.getIntValue("code")
        when (code) {
            20001 -> {
                // 更新智能手表的参数
                val msgJson = json.getJSONObject("msg")
                // The cached field is replaced before it is saved, so later reads of
                // devicePreference return this payload without reading storage. A second
                // DevicePreference is built for the MessageEvent.
                devicePreference = DevicePreference(msgJson)
                SPUtils.saveDevicePreference(
                    this@BTConnectService,
                    getConnectDeviceMac(),
                    devicePreference!!
                )
                // 发送更新事件
                EventBus.getDefault().post(MessageEvent(DevicePreference(msgJson)))

                EventBus.getDefault().post(WatchFaceUpdateEvent())
                EventBus.getDefault().post(WatchPreferenceUpdateEvent())
            }
            20002 -> {
                // 更新用户目标
                val msgJson = json.getJSONObject("msg")
                val userBean = SPUtils.getUserInfo(this@BTConnectService)
                // Each target is stored as a decimal string, and a missing key reads as 0.
                // Example: {"step":8000} sets targetStep to "8000" and targetCalorie to "0"
                // instead of keeping the old value.
                userBean.targetStep = msgJson.getIntValue("step").toString() + ""
                userBean.targetCalorie = msgJson.getIntValue("kcal").toString() + ""
                userBean.targetDistance = msgJson.getIntValue("distance").toString() + ""
                userBean.targetSportTime = msgJson.getIntValue("exerciseTime").toString() + ""
                userBean.targetSleep = msgJson.getIntValue("sleepTime").toString() + ""
                SPUtils.saveUserInfo(this@BTConnectService, userBean)
                // 发送更新事件
                EventBus.getDefault().post(MessageEvent(DeviceTarget(userBean)))
            }
            20003 -> {
                // 勿扰模式
                val msgJson = json.getJSONObject("msg")
                // Without a msg object, listeners still receive DNDEvent, with null.
                if (msgJson != null) {
                    // 发送更新事件
                    EventBus.getDefault().post(DNDEvent(DND(msgJson)))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(DNDEvent(null))
                }
            }
            20004 -> {
                // 通讯录
                val msgJson = json.getJSONArray("msg")
                val contactList = ArrayList<WatchContact>()
                if (msgJson != null) {
                    // The raw array is stored under one key shared by all devices, while alarms
                    // and period data below are stored per MAC.
                    SPUtils.putString(
                        this@BTConnectService,
                        "watchContactList",
                        msgJson.toString()
                    )
                    for (i in 0 until msgJson.size) {
                        val itemJson = msgJson.getJSONObject(i)
                        contactList.add(WatchContact(itemJson))
                    }
                }
                // 发送更新事件
                EventBus.getDefault().post(UpdateContactEvent(contactList))
            }
            20005 -> {
                // 运动记录
                val msgJson = json.getJSONArray("msg")
                // Sport records are only forwarded, never stored. A missing array yields an empty
                // list.
                val sportList = ArrayList<WatchSportRecord>()
                if (msgJson != null) {
                    for (i in 0 until msgJson.size) {
                        val itemJson = msgJson.getJSONObject(i)
                        sportList.add(WatchSportRecord(itemJson))
                    }
                }
                // 发送更新事件
                EventBus.getDefault().post(UpdateSportRecordEvent(sportList))
            }
            20006 -> {
                // 闹钟
                val msgJson = json.getJSONArray("msg")
                val alarmList = ArrayList<WatchAlarm>()
                if (msgJson != null) {
                    // Stored for the current MAC before the list is built, so the saved text is
                    // the watch's array as received.
                    SPUtils.saveAlarm(
                        this@BTConnectService,
                        getConnectDeviceMac(),
                        msgJson.toString()
                    )
                    for (i in 0 until msgJson.size) {
                        val itemJson = msgJson.getJSONObject(i)
                        alarmList.add(WatchAlarm(itemJson))
                    }
                }
                // 发送更新事件
                EventBus.getDefault().post(UpdateAlarmEvent(alarmList))
            }
            20007 -> {
                // 经期
                val msgJson = json.getJSONObject("msg")
                if (msgJson != null) {
                    // Saved per MAC as the raw JSON text, then wrapped in Period for the event.
                    SPUtils.saveJQ(
                        this@BTConnectService,
                        getConnectDeviceMac(),
                        msgJson.toString()
                    )
                    // 发送更新事件
                    EventBus.getDefault().post(UpdatePeriodEvent(Period(msgJson)))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(UpdatePeriodEvent(null))
                }
            }
            20008 -> {
                // 音乐
                val msgJson = json.getJSONArray("msg")
                if (msgJson != null) {
                    // Each element is a plain string that becomes a track title. After that, the
                    // stored list of sent music for this MAC is cleared.
                    val musicList = ArrayList<Music>()
                    for (i in 0 until msgJson.size) {
                        val music = Music()
                        music.setTitle(msgJson.getString(i))
                        musicList.add(music)
                    }
                    SPUtils.clearSendMusic(this@BTConnectService, getConnectDeviceMac())
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateMusicEvent(musicList))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateMusicEvent(null))
                }
            }
            20009 -> {
                // 心率
                val msgJson = json.getJSONObject("msg")
                var heartEnable = 0
                val heartRateList = ArrayList<WatchHeartRate>()
                if (msgJson != null) {
                    // auto reads as 0 when it is absent, and it stays 0 when msg itself is
                    // missing. An absent or empty heartRecordList leaves the list empty.
                    heartEnable = msgJson.getIntValue("auto")
                    val itemArray = msgJson.getJSONArray("heartRecordList")
                    if (itemArray != null && itemArray.size > 0) {
                        for (i in 0 until itemArray.size) {
                            val itemJson = itemArray.getJSONObject(i)
                            heartRateList.add(WatchHeartRate(itemJson))
                        }
                    }
                }
                // 发送更新事件
                EventBus.getDefault().post(
                    HeartRateUpdateEvent(
                        heartEnable,
                        heartRateList
                    )
                )
            }
            20010 -> {
                // 血氧
                val msgJson = json.getJSONObject("msg")
                var oxygenEnable = 0
                val oxygenList = ArrayList<WatchOxygen>()
                if (msgJson != null) {
                    // Same rules as the heart-rate branch: auto defaults to 0, and a missing
                    // oxygenRecordList gives an empty list.
                    oxygenEnable = msgJson.getIntValue("auto")
                    val itemArray = msgJson.getJSONArray("oxygenRecordList")
                    if (itemArray != null) {
                        for (i in 0 until itemArray.size) {
                            val itemJson = itemArray.getJSONObject(i)
                            oxygenList.add(WatchOxygen(itemJson))
                        }
                    }
                }
                // 发送更新事件
                EventBus.getDefault().post(
                    OxygenUpdateEvent(
                        oxygenEnable,
                        oxygenList
                    )
                )
            }
            20011 -> {
                // 读书
                val msgJson = json.getJSONArray("msg")
                if (msgJson != null) {
                    val bookList = ArrayList<EBook>()
                    // Each string becomes an EBook name. Then the stored list of sent e-books for
                    // this MAC is cleared.
                    for (i in 0 until msgJson.size) {
                        val ebookItem = EBook()
                        ebookItem.setName(msgJson.getString(i))
                        bookList.add(ebookItem)
                    }
                    SPUtils.clearSendEBook(this@BTConnectService, getConnectDeviceMac())
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateEbookEvent(bookList))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateEbookEvent(null))
                }
            }
            20012 -> {
                // 数字名片
                val msgJson = json.getJSONObject("msg")
                if (msgJson != null) {
                    // 发送更新事件
                    EventBus.getDefault().post(PersonCardUpdateEvent(PersonCard(msgJson)))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(PersonCardUpdateEvent(null))
                }
            }
            20013 -> {
                // 久坐提醒
                val msgJson = json.getJSONObject("msg")
                if (msgJson != null) {
                    // 发送更新事件
                    EventBus.getDefault().post(LongSitAlarmEvent(LongSitAlarm(msgJson)))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(LongSitAlarmEvent(null))
                }
            }
            20014 -> {
                // 喝水提醒
                val msgJson = json.getJSONObject("msg")
                if (msgJson != null) {
                    // 发送更新事件
                    EventBus.getDefault().post(DrinkAlarmEvent(DrinkAlarm(msgJson)))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(DrinkAlarmEvent(null))
                }
            }
            20015 -> {
                // Only keys that are present overwrite the stored profile, unlike the target
                // branch above, and no event is posted. Example: {"weight":70} changes only
                // weight, to "70".
                val objJson = json.getJSONObject("msg")
                if (objJson != null) {
                    val userBean = SPUtils.getUserInfo(this@BTConnectService)
                    if (objJson.containsKey("height")) {
                        userBean.height = objJson.getIntValue("height").toString() + ""
                    }
                    if (objJson.containsKey("weight")) {
                        userBean.weight = objJson.getIntValue("weight").toString() + ""
                    }
                    if (objJson.containsKey("sex")) {
                        userBean.sex = objJson.getIntValue("sex")
                    }
                    if (objJson.containsKey("name")) {
                        userBean.name = objJson.getString("name")
                    }
                    if (objJson.containsKey("birthday")) {
                        userBean.birthday = objJson.getString("birthday")
                    }
                    SPUtils.saveUserInfo(this@BTConnectService, userBean)
                }
            }
            20016 -> {
                // 已安装表盘
                val msgJson = json.getJSONArray("msg")
                if (msgJson != null) {
                    // The key is the MAC followed by _lastInstallWatchFace, so each watch keeps
                    // its own list of installed faces.
                    SPUtils.putString(
                        this@BTConnectService,
                        getConnectDeviceMac() + "_lastInstallWatchFace",
                        msgJson.toString() + ""
                    )
                    val watchFaceList = ArrayList<WatchInstallFace>()
                    for (i in 0 until msgJson.size) {
                        val itemJson = msgJson.getJSONObject(i)
                        watchFaceList.add(WatchInstallFace(itemJson))
                    }
                    // 发送更新事件
                    EventBus.getDefault().post(
                        UpdateInstallWatchFaceEvent(
                            watchFaceList
                        )
                    )
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateInstallWatchFaceEvent(null))
                }
            }
            20017 -> {
                // 计步记录
                val msgJson = json.getJSONArray("msg")
                // The count drops to 0 until a record for currentDay is found. currentDay is
                // refreshed on each sync. If several records match, the last one wins.
                stepCount = 0
                currentDay = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
                // If the array has no record for currentDay, stepCount stays 0 but the
                // notification is not rebuilt here.
                if (msgJson != null) {
                    val stepList = ArrayList<StepRecord>()
                    for (i in 0 until msgJson.size) {
                        val itemJson = msgJson.getJSONObject(i)
                        val stepItem = StepRecord(itemJson)
                        if (stepItem.today == currentDay) {
                            // step!! requires every record for today to carry a step value. Each
                            // matching record rebuilds the notification.
                            stepCount = stepItem.step!!
                            showNotification(stepCount)
                        }
                        stepList.add(stepItem)
                    }
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateStepCountEvent(stepList))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateStepCountEvent(null))
                    // With no array, the count was already reset above, so the notification shows
                    // 0 steps.
                    showNotification(stepCount)
                }
            }
            20018 -> {
                // 自定义功能按键
                val msgJson = json.getJSONArray("msg")
                if (msgJson != null) {
                    // Stored under one key shared by all devices, not per MAC.
                    SPUtils.putString(
                        this@BTConnectService,
                        "lastWatchCustomKeyList",
                        msgJson.toString() + ""
                    )
                    val keyList = ArrayList<NotifyApp>()
                    for (i in 0 until msgJson.size) {
                        val itemJson = msgJson.getJSONObject(i)
                        val item = NotifyApp()
                        item.name = itemJson.getString("name")
                        // icon is optional. name and packageName are read without a check and come
                        // back null when absent.
                        if (itemJson.containsKey("icon")) {
                            item.iconBase64 = msgJson.getJSONObject(i).getString("icon")
                        }
                        item.pkyName = msgJson.getJSONObject(i).getString("packageName")
                        keyList.add(item)
                    }
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateFunctionBtnEvent(keyList))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateFunctionBtnEvent(null))
                }
            }
            20019 -> {
                // 睡眠记录同步
                val msgJson = json.getJSONArray("msg")
                if (msgJson != null) {
                    // Sleep records are only forwarded, never stored.
                    val sleepList: MutableList<SleepRecord> = ArrayList()
                    for (i in 0 until msgJson.size) {
                        val itemJson = msgJson.getJSONObject(i)
                        sleepList.add(SleepRecord(itemJson))
                    }
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateSleepEvent(sleepList))
                } else {
                    // 发送更新事件
                    EventBus.getDefault().post(UpdateSleepEvent(null))
                }
            }
        }
    }

    /**
     * Ticks once a second after a one-second delay. After 30 ticks, about 30 s, with no matching
     * reply, it clears the whole pending map, but only if the newest request is still in it. The
     * Timer thread posts each tick to the main looper.
     */
    private fun startWaitResponseTimer() {
        // Cancels any previous timer and zeroes the counter, so each tracked request restarts the
        // full wait.
        stopWaitResponseTimer()
        mWaitResponseTimer = Timer()
        val timer = mWaitResponseTimer
        mWaitResponseTimer!!.schedule(object : TimerTask() {
            override fun run() {
                mHandler.post {
                    // A tick may already be queued on the looper when its timer is cancelled or
                    // replaced. This identity check drops such stale ticks.
                    if (mWaitResponseTimer !== timer) return@post
                    mWaitResponseTime++
                    if (mWaitResponseTime >= MAX_WAIT_RESPONSE_TIME) {
                        Log.e(TAG, "等待回复超时，可能是连接已经断开了，清空发送队列")
                        if (SEND_MSG_MAP.containsKey(sendingMsgCode)) {
                            SEND_MSG_MAP.clear()
                        }
                        stopWaitResponseTimer()
                    }
                }
            }
        }, 1000, 1000)
    }

    /**
     * Called when a matching reply arrives, on disconnect, on timeout and before every start. With
     * no timer running it only zeroes the counter.
     */
    private fun stopWaitResponseTimer() {
        if (mWaitResponseTimer != null) {
            mWaitResponseTimer!!.cancel()
            mWaitResponseTimer = null
        }
        mWaitResponseTime = 0
    }

    /**
     * Builds the BtClient with this service as its BtBase.Listener before any start command or
     * binding uses it, and sets currentDay.
     */
    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "---------- onCreate")

        mClient = BtClient(this)


        val sdf = SimpleDateFormat("yyyy-MM-dd")
        currentDay = sdf.format(System.currentTimeMillis())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The service is starting, due to a call to startService()
        Log.i(TAG, "---------- onStartCommand")
        Log.d(TAG, "onStartCommand()")
        // A BtReceiver is built only on the first start command. After cancelConnect clears the
        // flag, the next start command builds a new one.
        if (!isRegisterBtReceiver) {
            mBtReceiver = BtReceiver(this)
            isRegisterBtReceiver = true
        }
        // 如果service进程被kill掉，保留service的状态为开始状态，但不保留递送的intent对象

        showNotification(stepCount)
        // The intent is never read, so the null intent of a sticky restart needs no handling.
        return START_STICKY
    }


    /**
     * Recreating a channel with an existing id does not add a second channel, so this runs on
     * every notification. IMPORTANCE_NONE keeps its notifications out of the shade.
     */
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_NONE
        )
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    /**
     * Builds a fresh notification on every call and hands it to startForeground with id 1, so each
     * call replaces the single foreground notification. The parameter shadows the field, so
     * callers pass the count to show.
     */
    private fun showNotification(stepCount: Int) {
        val CHANNEL_ID = "ouwear"
        val notificationBuilder = NotificationCompat.Builder(
            this,
            CHANNEL_ID
        )
        val text: String
        // The step text is chosen whenever isConnectDevice is true at the moment of the call.
        // Example: with 4200 it joins the today_step_walk string, 4200 and the step_unit string,
        // with no spaces added.
        if (isConnectDevice()) {
            text = """${resources.getString(R.string.today_step_walk)}$stepCount${
                resources.getString(
                    R.string.step_unit
                )
            }"""
        } else {
            text = resources.getString(R.string.no_connect_watch)
        }
        notificationBuilder.setContentText(text)
            .setContentTitle(resources.getString(R.string.app_name))
        val mainActivityIntent = Intent(
            this,
            MainActivity::class.java
        )
        val pendingIntent: PendingIntent
        // Request code 0 and FLAG_IMMUTABLE give every call an equivalent PendingIntent that opens
        // MainActivity.
        pendingIntent = PendingIntent.getActivity(
            this,
            0,
            mainActivityIntent,
            PendingIntent.FLAG_IMMUTABLE
        )


        // setOngoing stops the user from swiping it away. setChannelId also creates or refreshes
        // the channel on every call.
        val notification: Notification = notificationBuilder.setOngoing(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(100)
            .setContentIntent(pendingIntent).setChannelId(
                createNotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_ID
                )
            )
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()


        startForeground(1, notification)
    }

    /**
     * Returns the outer service, so a bound component in the same process can call its public
     * methods directly.
     */
    inner class BTBinder : Binder() {
        val service: BTConnectService
            get() = this@BTConnectService
    }

    override fun onBind(arg0: Intent?): IBinder {
        Log.i(TAG, "---------- onBind")
        return mBinder
    }

    /**
     * dev is remembered as the retry target even when the method returns early, so a later drop
     * retries it. Nothing is connected if the client already reports dev as connected or another
     * connect is in progress.
     */
    fun connectDevice(dev: BluetoothDevice) {
        mConnectingDevice = dev
        Log.i(TAG, "try connectDevice ---------- " + dev.name + "," + dev.address)
        if (mClient!!.isConnected(dev)) {
            return
        }
        // 中心设备
        if (isConnecting) {
            return
        }
        isConnecting = true
        mClient!!.connect(dev)
    }

    /**
     * Cancels only a queued retry. It neither closes the link nor forgets mConnectingDevice, so a
     * later state 0 schedules retries again.
     */
    fun stopReConnectTry() {
        reconnectCount = 0
        mHandler.removeCallbacks(reConnectTask)
    }

    /**
     * Closes the client with close(false), forgets both devices, removes any queued retry and
     * unregisters the receiver; an exception from unregistering is swallowed. A state 0 handled
     * afterwards finds no target and posts BtReTryConnectFailEvent.
     */
    fun cancelConnect() {
        MyLog.i(TAG, "cancelConnect ---------- ")
        mClient!!.close(false)
        mConnectingDevice = null
        mConnectedDevice = null
        Log.e(TAG, "unbind close ------------ connect 7")
        mHandler.removeCallbacks(reConnectTask)
        reconnectCount = 0
        try {
            if (isRegisterBtReceiver) {
                unregisterReceiver(mBtReceiver)
                isRegisterBtReceiver = false
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * True whenever a device from state 1 is held. The client is asked, with null, only when
     * mConnectedDevice is null.
     */
    fun isConnectDevice(): Boolean {
        return mConnectedDevice != null || mClient!!.isConnected(mConnectedDevice)
    }

    /**
     * Falls back to the address saved under lastDevMac at the last connect, so per-MAC storage
     * keys still resolve while disconnected. SPUtils decides what comes back if nothing was saved.
     */
    fun getConnectDeviceMac(): String {
        return if (mConnectedDevice == null) {
            SPUtils.getString(this@BTConnectService, "lastDevMac")
        } else mConnectedDevice!!.address
    }

    val connectDeviceMac: String
        @JvmName("connectDeviceMac") get() = getConnectDeviceMac()

    // socket通讯返回
    override fun socketNotify(state: Int, obj: Any?) {
        // Every socket event is handled on the main looper, so connection state and the pending
        // map change on one thread. The timer tick is posted there too.
        mHandler.post {
            var msg: String?
            try {
                // Branch 1 handles a newly connected device, 0 a lost link and 2 received bytes;
                // any other state is ignored.
                when (state) {
                    1 -> {
                        isConnecting = false
                        val mRemoteDevice = obj as BluetoothDevice
                        // The connected device also becomes the retry target, so a later drop
                        // retries it.
                        mConnectingDevice = mRemoteDevice
                        mConnectedDevice = mRemoteDevice
                        val strRes = resources.getString(R.string.connected)
                        // The device name fills %s ahead of the localized connected string.
                        msg = String.format("%s$strRes", mConnectedDevice!!.name)
                        deviceAddress = mConnectedDevice!!.address;

                        // 保存最后一个连接的mac
                        SPUtils.putString(
                            this@BTConnectService,
                            "lastDevName",
                            mConnectedDevice!!.name
                        )
                        // getConnectDeviceMac returns this saved value once the device
                        // disconnects.
                        SPUtils.putString(
                            this@BTConnectService,
                            "lastDevMac",
                            mConnectedDevice!!.address
                        )
                        val userBean = SPUtils.getUserInfo(this@BTConnectService)
                        userBean.bindDeviceMac = mConnectedDevice!!.address
                        SPUtils.saveUserInfo(this@BTConnectService, userBean)

                        // Runs after mConnectedDevice is set, so the notification shows the step
                        // text.
                        showNotification(stepCount)

                        isConnected = true
                        // A successful connect restores the full retry budget and drops any queued
                        // retry.
                        reconnectCount = 0
                        mHandler.removeCallbacks(reConnectTask)

                        // 请求数据
                        sendMsg("{\"code\":10015}")
                        // Both initial requests use the plain sendMsg, so they add nothing to
                        // SEND_MSG_MAP. Their replies still reach handleReceiveMsg.
                        sendMsg("{\"code\":10001}")

                        // Raised after the requests are sent. The first accepted packet within 15
                        // s lowers it and removes the timeout.
                        isSendConnectCode = true
                        mHandler.postDelayed(bindDeviceTimeoutTask, 15000)

                        EventBus.getDefault().post(ConnectedEvent(0, msg))
                    }
                    0 -> {
                        isConnected = false
                        isConnecting = false
                        msg = resources.getString(R.string.connect_lost)
                        MyLog.e(TAG, "detect ------------------ bt connect lost")
                        showNotification(stepCount)

                        // ConnectedEvent carries 1 here and 0 on connect, with a localized
                        // message.
                        EventBus.getDefault().post(ConnectedEvent(1, msg))

                        // Pending requests are dropped without their callbacks being called, and
                        // the wait timer is stopped.
                        SEND_MSG_MAP.clear()
                        stopWaitResponseTimer()
                        mConnectedDevice = null

                        // Removing the task first keeps at most one retry queued, 4000 ms out.
                        // Without a target, for example after cancelConnect, the give-up event is
                        // posted instead.
                        if (reconnectCount < MAX_CONNECT_COUNT && mConnectingDevice != null) {
                            mHandler.removeCallbacks(
                                reConnectTask
                            )
                            mHandler.postDelayed(reConnectTask, 4000)
                        } else {
                            MyLog.e(
                                TAG,
                                "retry connect over 10 times ------------------ bt connect totally lost"
                            )
                            EventBus.getDefault().post(BtReTryConnectFailEvent())
                        }
                    }
                    2 -> {
                        // The stored address and the raw bytes are passed in. The result carries a
                        // status code, a decoded msg and a pkgId.
                        val receiveInfo = Receive.receiveByte(deviceAddress, obj as ByteArray)
                        when (receiveInfo.code) {
                            // Only statuses 200 and 201 take the message path. Other statuses not
                            // listed below are ignored.
                            200, 201 -> {
                                // 接收完成，并且校验通过
                                if (isSendConnectCode) {
                                    MyLog.i(
                                        TAG,
                                        "save bt device  ----------- " + mConnectedDevice!!.name + "," + mConnectedDevice!!.address
                                    )
                                    isSendConnectCode = false
                                    mHandler.removeCallbacks(bindDeviceTimeoutTask)
                                }
                                Log.i(TAG, "receive bt msg ----------- " + receiveInfo.msg)
                                if (receiveInfo.msg != null) {
                                    try {
                                        // This org.json pass only looks for file-transfer results:
                                        // reply code 201 posts success and 401 posts failure. Text
                                        // that is not JSON is searched for fixed success or error
                                        // phrases instead.
                                        val msgJson = JSONObject(receiveInfo.msg)
                                        val responseCode = msgJson.optInt("code")
                                        Log.i(TAG, "receive bt msg code ----------- $responseCode")
                                        when (responseCode) {
                                            201 -> EventBus.getDefault().post(SendFileEvent(true))
                                            401 -> EventBus.getDefault().post(SendFileEvent(false))
                                        }
                                    } catch (e: JSONException) {
                                        if (receiveInfo.msg.contains("文件传输成功")) {
                                            EventBus.getDefault().post(SendFileEvent(true))
                                        } else if (receiveInfo.msg.contains("错误") || receiveInfo.msg.contains("失败")) {
                                            EventBus.getDefault().post(SendFileEvent(false))
                                        }
                                    }
                                }
                                // The text is parsed again with fastjson for handleReceiveMsg, and
                                // then matched against pending requests. An exception in either
                                // call skips what remains, and only the stack trace is printed.
                                try {
                                    val response = JSON.parseObject(receiveInfo.msg)
                                    handleReceiveMsg(response)
                                    checkIfReceiveResponse(receiveInfo.msg)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Each of these failed receives posts SendFileEvent(false), whatever
                            // was being sent.
                            400, 401, 500, 600 -> {

                                Log.e(
                                    "socketNotify",
                                    "接收异常[" + receiveInfo.pkgId + "]:" + receiveInfo.msg + "\n"
                                )
                                EventBus.getDefault().post(SendFileEvent(false))
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Needs a connected client and an existing regular file. The transfer runs on the
     * single-thread executor, so files are sent one at a time off the main thread. A bad path
     * gives only a toast and SendFileEvent(false), and the listener is not called. When
     * disconnected, the listener gets onSendFail and NoConnectEvent is posted.
     */
    fun sendFile(type: String, filePath: String, orderName: String, listener: BtBase.SendFileCallback) {
        Log.i(TAG, "sendFile ---------- $type,$filePath,$orderName")
        if (mClient!!.isConnected(null)) {
            if (!TextUtils.isEmpty(filePath) && File(filePath).isFile) {
                executeService.execute {
                    mClient!!.sendFile(filePath, type, orderName, listener)
                }
            } else {
                MyToast.showShortToast(
                    this@BTConnectService,
                    R.string.file_error,
                    null
                )
                EventBus.getDefault().post(SendFileEvent(false))
            }
        } else {
            EventBus.getDefault().post(NoConnectEvent())
            listener.onSendFail()
        }
    }


    /**
     * Matches a reply to its request by subtracting 10000 from the reply's code. Example: a reply
     * with code 20006 completes a pending request sent with code 10006, after handleReceiveMsg has
     * already processed it. A reply without a code becomes -10001 and matches nothing, and text
     * that is not JSON is ignored.
     */
    private fun checkIfReceiveResponse(msg: String) {
        try {
            val obj = JSONObject(msg)

            // 判断该code是否为通用回复 ，通用回复为 +10000
            var responseCode = obj.optInt("code", -1)
            responseCode -= 10000
            if (SEND_MSG_MAP.containsKey(responseCode)) {
                // Any matching reply stops the timer, even while other requests are still pending.
                stopWaitResponseTimer()
                val sendMsg = SEND_MSG_MAP[responseCode]
                if (sendMsg != null && sendMsg.callback != null) {
                    // 回调通知
                    sendMsg.callback!!.onResponse(msg)
                }
                // The entry is removed after the callback returns, so each request gets at most
                // one onResponse from here.
                SEND_MSG_MAP.remove(responseCode)
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * Pairs the request text with its optional callback. toString requires msg to have been set.
     */
    class SendMsg {
        var msg: String? = null

        var callback: BtBase.SendMsgCallback? = null
        override fun toString(): String {
            return msg!!
        }
    }

    /**
     * Codes of 50000 or more are neither tracked nor timed. Text that is not JSON is tracked under
     * -1. A repeated code keeps the first entry and its callback, yet still restarts the timer and
     * becomes sendingMsgCode. Example: sending {"code":10006} twice before a reply leaves only the
     * first callback for the single 20006 reply.
     */
    private fun addMsgCallback(msg: String, callback: BtBase.SendMsgCallback?) {
        // 不记录请求数据的回调函数
        var responseCode = -1
        try {
            val obj = JSONObject(msg)
            responseCode = obj.optInt("code")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (responseCode < 50000) {
            val sendMsg = SendMsg()
            sendMsg.msg = msg
            sendMsg.callback = callback
            if (!SEND_MSG_MAP.containsKey(responseCode)) {
                SEND_MSG_MAP[responseCode] = sendMsg
            }
            startWaitResponseTimer()
            sendingMsgCode = responseCode
        }
    }

    /**
     * Set after the timer starts and read by the timeout tick, which clears the map only while
     * this key is pending.
     */
    private var sendingMsgCode = 0

    /**
     * Sends with no reply tracking. When the client reports no link, it posts NoConnectEvent and
     * calls reConnectDevice, which resets the retry count.
     */
    fun sendMsg(msg: String) {
        Log.i(TAG, "sendMsg ---------- $msg")
        if (mClient!!.isConnected(null)) {
            if (TextUtils.isEmpty(msg)) {
                MyToast.showShortToast(
                    this@BTConnectService,
                    R.string.msg_not_allow_empty,
                    null
                )
            } else {
                mClient!!.sendMsg(
                    msg, null
                )
            }
        } else {
            EventBus.getDefault().post(NoConnectEvent())

            reConnectDevice()
        }
    }

    /**
     * Gives the callback to the client and also stores it in SEND_MSG_MAP, where a matching reply
     * calls onResponse with the reply text. Unlike the plain overload, it does not start a
     * reconnect when the client reports no link.
     */
    fun sendMsg(msg: String, callback: BtBase.SendMsgCallback) {
        Log.i(TAG, "sendMsg ---------- $msg")
        if (mClient!!.isConnected(null)) {
            if (TextUtils.isEmpty(msg)) {
                MyToast.showShortToast(
                    this@BTConnectService,
                    R.string.msg_not_allow_empty,
                    null
                )
            } else {
                // 增加该消息回复的验证
                mClient!!.sendMsg(
                    msg,callback
                )
                addMsgCallback(msg, callback)
            }
        } else {
            EventBus.getDefault().post(NoConnectEvent())
        }
    }


    /**
     * Unregisters the receiver if it is still flagged, detaches and closes the client, and shuts
     * down the executor. Queued file sends still run, but no new ones are accepted.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyLog.e(TAG, "---------- onDestroy")
        try {
            if (isRegisterBtReceiver) {
                unregisterReceiver(mBtReceiver)
                isRegisterBtReceiver = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mClient!!.unListener()
        mClient!!.close()
        executeService.shutdown()
        Log.e(TAG, "close ------------ connect 6")
    }

    /**
     * Starts pairing only when the target has no bond. It calls createBond by reflection first
     * and, if that throws, calls the public createBond; a second failure is ignored.
     */
    fun checkConnectDeviceBondState() {
        if (mConnectingDevice != null) {
            if (mConnectingDevice!!.bondState == BluetoothDevice.BOND_NONE) {
                try {
                    createBond(BluetoothDevice::class.java, mConnectingDevice)
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        mConnectingDevice!!.createBond()
                    } catch (e1: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Looks up the public no-argument createBond on btClass and invokes it on btDevice. A null
     * device or a failing call throws to the caller, and the returned Boolean is unused by
     * checkConnectDeviceBondState.
     */
    private fun createBond(btClass: Class<*>, btDevice: BluetoothDevice?): Boolean {
        val createBondMethod = btClass.getMethod("createBond")
        val returnValue = createBondMethod.invoke(btDevice) as Boolean
        return returnValue
    }

    /**
     * True when no target is set, or when the target is bonding or bonded; false only for
     * BOND_NONE.
     */
    fun isBond(): Boolean {
        return mConnectingDevice == null || mConnectingDevice!!.bondState != BluetoothDevice.BOND_NONE
    }

}
