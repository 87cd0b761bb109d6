/*
 * Hosts the three-page main screen and drives reconnection to the watch the current user last
 * bound. The saved "lastDevName" and "lastDevMac" preferences, together with the user's
 * bindDeviceMac, gate every reconnect: checkConnect runs on resume and checkNeedConnectOldDevice
 * runs after the service binds. Each either reconnects through the Bluetooth service or asks for
 * permissions, scans and searches the bonded list, while EventBus handlers pick the matching
 * device and connect. After a connect it sends the day-start timestamp with code 10017, applies
 * the stored screen size and checks pairing once. A connectivity receiver and network calls cache
 * the watch app list and server info, and shared watch-face paths are sent to the watch as files.
 */
package com.telrimex.watchmanager.ui

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.galderel.bluetooth.HBluetooth
import com.galderel.bluetooth.entity.BluetoothDevice as HjyBluetoothDevice
import com.galderel.bluetooth.inter.ScanCallBack
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.bean.WatchApp
import com.telrimex.btlib.bean.WatchServerInfo
import com.telrimex.btlib.event.BindServiceSucEvent
import com.telrimex.btlib.event.BtReTryConnectFailEvent
import com.telrimex.btlib.event.CloseBtEvent
import com.telrimex.btlib.event.ConnectedEvent
import com.telrimex.btlib.event.FindBluetoothDeviceEvent
import com.telrimex.btlib.event.FindBtDeviceFinishEvent
import com.telrimex.btlib.event.OPenBtEvent
import com.telrimex.btlib.event.SendFileEvent
import com.telrimex.btlib.event.UnbindDeviceEvent
import com.telrimex.btlib.event.WatchFaceUpdateEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchface.utils.PathShareCallback
import com.telrimex.watchface.utils.PathShareManager
import com.telrimex.watchface.utils.WatchFaceConfig
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.UpdateInstallWatchFaceEvent
import com.telrimex.watchmanager.bean.WatchInstallFace
import com.telrimex.watchmanager.databinding.ActivityWatchMainBinding
import com.telrimex.watchmanager.login.net.LoginNetUtils
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.service.BTConnectService
import com.telrimex.watchmanager.utils.MyTimeUtils
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.NotificationUtils
import com.telrimex.watchmanager.utils.SPUtils
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

const val IS_GOOGLE_VERSION = false

class MainActivity : BaseActivity(), PathShareCallback {
    private val TAG = "MainActivity"
    private lateinit var viewBinding: ActivityWatchMainBinding

    /**
     * Set by PagerAdapter.createFragment, so each stays null until the pager first builds that
     * page; every use goes through a null check.
     */
    private var deviceFragment: DeviceFragment? = null
    private var userFragment: UserFragment? = null
    private var wallpaperStoreFragment: WallPaperStoreFragment? = null

    /**
     * The bonded or scanned device that matches the saved name, MAC and bind MAC. Once it is set,
     * checkConnect and onBtOpenEvent reconnect instead of searching, and only onUnBindDeviceEvent
     * clears it.
     */
    private var findOldDevice: BluetoothDevice? = null
    /**
     * Set by checkNeedConnectOldDevice; while it is false, onFindBtDevice ignores every scanned
     * device.
     */
    private var isFindOldDevice: Boolean = false
    /**
     * Stops a second getWatchServerInfo request from starting while one is pending; both callbacks
     * of each request reset it.
     */
    var isGettingWatchInfo: Boolean = false
    /**
     * Filled from the network by the connectivity receiver or by getDeviceAppAndServerInfo. The
     * receiver loads it again only while it is empty.
     */
    val watchAppList: ArrayList<WatchApp> = arrayListOf()

    var watchServerInfo: WatchServerInfo? = null

    /**
     * Installed faces reported by UpdateInstallWatchFaceEvent or set by the device fragment;
     * getInstallWatchFaceList prefers the fragment's own list whenever that fragment exists.
     */
    private val watchInstallFaceList = arrayListOf<WatchInstallFace>()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * True between onPause and onResume. While it is set, scan results, the connect-time sync and
     * the Bluetooth re-enable are skipped.
     */
    private var isOnPause: Boolean = false
    /**
     * Set by ConnectedEvent and cleared on unbind; startFindOldConnectDevice does nothing while it
     * is true.
     */
    private var isConnectBtDevice: Boolean = false  // 已连接蓝牙设备
    /**
     * Set after the first pairing check, so the pairing dialog is offered at most once per
     * activity instance.
     */
    private var isCheckBond: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onDestroy unregisters this together with the connectivity receiver.
        EventBus.getDefault().register(this)

        viewBinding = ActivityWatchMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initView()

        PathShareManager.getInstance().setCallback(this)

        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        registerReceiver(connectStateChangeReceiver, filter)

        // 获取当前语言
        val currentLocale = resources.configuration.locale
        val languageCode: String = currentLocale.language.lowercase(Locale.getDefault())
        val countryCode: String = currentLocale.country.lowercase(Locale.getDefault())
        Log.i(TAG, "language = $languageCode  countryCode = $countryCode")


        // Switches the notification listener service off, then back on one second later on the
        // main thread.
        NotificationUtils.toggleNotificationListenerService(this, false)
        handler.postDelayed({
            NotificationUtils.toggleNotificationListenerService(this, true)
        }, 1000)

        // 检查网络是否连接
        if (!NetUtils.isNetworkConnected(this)) return

        // The account name prefixes the keys for its token, expiry and login time, so each account
        // keeps its own values.
        val account = SPUtils.getString(this, "account", "")
        val token = SPUtils.getString(this, "${account}_token", "")
        val expires = SPUtils.getString(this, "${account}_expiresIn", "0")
        val loginTime = SPUtils.getLong(this, "${account}_loginTime")

        // Seconds left on the token are expiresIn minus the seconds since login. For example,
        // expiresIn 2592000 with a login 2160000 seconds ago leaves 432000, which is below 604800,
        // so a refresh is requested.
        val tokenExpireTime = expires.toLong() - (System.currentTimeMillis() / 1000 - loginTime)

        // 如果距离到期时间不足 7 天，则刷新 token
        val SEVEN_DAYS_IN_SECONDS = 7 * 24 * 60 * 60 // 604800 秒
        if (tokenExpireTime < SEVEN_DAYS_IN_SECONDS) {
            LoginNetUtils.refreshToken(this, account, token)
        }

        LoginNetUtils.getUserInfo(
            this,
            SPUtils.getUserToken(this),
            object : NetUtils.HttpCallBack<JSONObject> {
                override fun onFail(errorMsg: String?) {
                    // 如果 token 过期（需要重新登录
                    runOnUiThread {
                        // Logs out only when the error text equals this exact string; every other
                        // failure is ignored.
                        if ("Token已过期或无效" == errorMsg) {
                            MyToast.showShortToast(this@MainActivity, errorMsg)
                            handleLogout()
                        }
                    }
                }

                override fun onSuccess(data: JSONObject?) {
                    runOnUiThread {
                        if (data != null) {
                            // Loads the stored user info, overwrites four fields from the "data"
                            // object and saves it back; absent keys become empty strings through
                            // optString.
                            val userInfo = SPUtils.getUserInfo(this@MainActivity)
                            val userData = data.optJSONObject("data")
                            if (userData != null) {
                                userInfo.userId = userData.optString("userId")
                                userInfo.name = userData.optString("userName")
                                userInfo.avatarUrl = userData.optString("avatarUrl")
                                userInfo.email = userData.optString("email")
                                SPUtils.saveUserInfo(this@MainActivity, userInfo)

                                // The device fragment redraws only after the save, so it reads the
                                // new values.
                                deviceFragment?.showUserInfo()
                            }
                        }
                    }
                }
            })
    }

    private fun initView() {
        // Page indices are 0 for the device fragment (tabMineWatch), 1 for the wallpaper store
        // (tabWallpaper) and 2 for the user fragment (tabDiscovery); the tab handlers,
        // onPageSelected and createFragment must keep this mapping.
        viewBinding.pager.adapter = PagerAdapter()
        viewBinding.tabDiscovery.setOnClickListener { v ->
            v.isSelected = true
            viewBinding.tabWallpaper.isSelected = false
            viewBinding.tabMineWatch.isSelected = false
            viewBinding.pager.setCurrentItem(2, false)
        }

        viewBinding.tabWallpaper.setOnClickListener { v ->
            v.isSelected = true
            viewBinding.tabDiscovery.isSelected = false
            viewBinding.tabMineWatch.isSelected = false
            viewBinding.pager.setCurrentItem(1, false)
            // The store fragment is asked to refresh only when its tab is tapped; the call is
            // skipped while that page has never been built.
            wallpaperStoreFragment?.checkNeedRefreshData()
        }

        viewBinding.tabMineWatch.setOnClickListener { v ->
            v.isSelected = true
            viewBinding.tabDiscovery.isSelected = false
            viewBinding.tabWallpaper.isSelected = false
            viewBinding.pager.setCurrentItem(0, false)
        }

        viewBinding.pager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Keeps the tab highlight in step with the current page, however the page changed.
                viewBinding.tabDiscovery.isSelected = position == 2
                viewBinding.tabWallpaper.isSelected = position == 1
                viewBinding.tabMineWatch.isSelected = position == 0
            }
        })

        // With swiping off, only tab taps change pages; an offscreen limit of 2 keeps the other
        // two of the three pages alive.
        viewBinding.pager.isUserInputEnabled = false
        viewBinding.pager.offscreenPageLimit = 2
    }

    /**
     * On every connectivity or Wi-Fi state broadcast, tells each created fragment whether the
     * network is up. If it is up, it also loads whatever data is still missing.
     */
    private val connectStateChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            deviceFragment?.onNetConnectStateChange(
                NetUtils.isNetworkConnected(this@MainActivity)
            )
            wallpaperStoreFragment?.onNetConnectStateChange(
                NetUtils.isNetworkConnected(this@MainActivity)
            )
            userFragment?.onNetConnectStateChange(
                NetUtils.isNetworkConnected(this@MainActivity)
            )

            if (NetUtils.isNetworkConnected(this@MainActivity)) {
                if (deviceFragment != null) {
                    // Loads the app list only while it is empty and the no-bind view is hidden, so
                    // after one success this branch no longer fetches it.
                    if (watchAppList.isEmpty() && deviceFragment?.getIfNoBindViewShow() == false) {
                        // 只加载一次
                        NetUtils.getWatchAppListList(
                            this@MainActivity,
                            object : NetUtils.HttpCallBack<List<WatchApp>> {
                                override fun onFail(errorMsg: String?) {
                                }

                                // The list is filled on the callback's own thread; only the
                                // fragment update is moved to the main thread.
                                override fun onSuccess(data: List<WatchApp>) {
                                    watchAppList.clear()
                                    watchAppList.addAll(data)

                                    runOnUiThread {
                                        deviceFragment?.setInstallAppList(watchAppList)
                                    }
                                }
                            })
                    }
                }

                // Skips the request when server info is already cached or a request is already in
                // flight.
                if (watchServerInfo == null && !isGettingWatchInfo) {
                    isGettingWatchInfo = true
                    NetUtils.getWatchServerInfo(
                        this@MainActivity,
                        object : NetUtils.HttpCallBack<WatchServerInfo> {
                            override fun onSuccess(result: WatchServerInfo) {
                                isGettingWatchInfo = false
                                watchServerInfo = result

                                SPUtils.saveWatchServerInfo(this@MainActivity, watchServerInfo)
                            }

                            override fun onFail(errorMsg: String?) {
                                isGettingWatchInfo = false
                            }
                        }
                    )
                }
            }
        }
    }

    // 刷新蓝牙连接状态
    fun refreshBindState() {
        // Reconnects only when a device is bound and the service reports no connection, and then
        // starts the fragment's connecting animation.
        if (getBtService() != null && deviceFragment != null) {
            if (!deviceFragment!!.getIfNoBindViewShow() && !getBtService()!!.isConnectDevice()) {
                getBtService()!!.reConnectDevice()
                deviceFragment?.showConnectingAnimation()
            }
        }
    }

    /**
     * Runs once the Bluetooth service is bound. Both saved name and MAC must be present and the
     * MAC must equal the user's bindDeviceMac; then it arms onFindBtDevice and starts a search
     * unless the device is already known.
     */
    private fun checkNeedConnectOldDevice() {
        val deviceName = SPUtils.getString(this@MainActivity, "lastDevName", "")
        val deviceAddr = SPUtils.getString(this@MainActivity, "lastDevMac", "")
        MyLog.i(TAG, "checkNeedConnectOldDevice --------- $deviceName --- $deviceAddr")

        // Nothing is attempted while the fragment shows the no-bind view.
        if (deviceFragment != null && deviceFragment!!.getIfNoBindViewShow()) return

        // 查找旧设备连接
        val userInfo = SPUtils.getUserInfo(this@MainActivity)
        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceAddr) &&
            userInfo.bindDeviceMac == deviceAddr
        ) {
            isFindOldDevice = true
            // Exceptions thrown while starting the search are only printed.
            try {
                // 尚未找到该设备时开始查找
                if (null == findOldDevice) startFindOldConnectDevice()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MyLog.i(TAG, "onResume ------------ $isConnectBtDevice")
        isOnPause = false
        // Each return to the foreground checks the watch connection again.
        checkConnect()
    }

    private fun checkConnect() {
        if (deviceFragment != null && deviceFragment!!.getIfNoBindViewShow()) {
            Log.i(TAG, "checkConnect --------- no bind view show")
            return
        }

        val deviceName = SPUtils.getString(this@MainActivity, "lastDevName", "")
        val deviceAddr = SPUtils.getString(this@MainActivity, "lastDevMac", "")
        // Returns only when name and MAC are both empty; if just one is missing, the bind MAC
        // check below still decides.
        if (TextUtils.isEmpty(deviceAddr) && TextUtils.isEmpty(deviceName)) {
            Log.i(TAG, "checkConnect --------- no history device ")
            return
        }

        // 检查是否为当前用户绑定的手表设备，不是的话禁止连接
        val userInfo = SPUtils.getUserInfo(this@MainActivity)
        // A saved device that is not the current user's bound watch is never connected from here.
        if (userInfo.bindDeviceMac != deviceAddr) {
            Log.i(TAG, "非当前用户绑定的手表，忽略")
            return
        }

        if (getBtService() != null) {
            // When not connected, reconnects directly once the old device is known; otherwise it
            // starts a new search with permission prompts. The connecting animation shows in both
            // cases.
            if (!getBtService()!!.isConnectDevice()) {
                // 未连接设备直接尝试连接上次的蓝牙设备
                if (isFindOldDevice && findOldDevice != null) {
                    getBtService()!!.reConnectDevice()
                } else {
                    startFindOldConnectDevice()
                }

                if (deviceFragment != null && !deviceFragment!!.getIfNoBindViewShow()) {
                    deviceFragment!!.showConnectingAnimation()
                }
            } else {
                // 获取零点时间戳
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
                // Takes the date part of the formatted current time, and MyTimeUtils turns it with
                // 00:00:00 into that day's midnight timestamp. The payload for code 10017 is that
                // value and System.currentTimeMillis, joined by a comma.
                val today = date.toString().split(" ")[0]

                val todayStartTimeStamp: Long = MyTimeUtils.convertToTimestamp("${today} 00:00:00")
                // 发送零点时间戳
                sendCodeMsg(
                    10017,
                    "${todayStartTimeStamp},${System.currentTimeMillis()}"
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isOnPause = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindServiceSucEvent(event: BindServiceSucEvent) {
        // The service binding is what makes the old-device search possible, so it starts from this
        // event.
        checkNeedConnectOldDevice()
    }

    // 蓝牙重连失败
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBtRetryConnectFail(event: BtReTryConnectFailEvent) {
        // A failed retry stops the connecting animation.
        deviceFragment?.hideConnectingAnimation()
    }

    // 发现蓝牙设备
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFindBtDevice(event: FindBluetoothDeviceEvent) {
        // Scan results are dropped while the activity is paused.
        if (isOnPause) return

        if (isFindOldDevice) {
            val userInfo = SPUtils.getUserInfo(this@MainActivity)
            // Name, MAC and bind MAC must all match the saved values before a connection is
            // started.
            if (event.device.name == SPUtils.getString(this@MainActivity, "lastDevName", "")
                && event.device.address == SPUtils.getString(this@MainActivity, "lastDevMac", "")
                && userInfo.bindDeviceMac == event.device.address
            ) {

                findOldDevice = event.device
                Log.i(
                    TAG,
                    "onFindBtDevice find old device --------- ${event.device.name} ---- start connect"
                )

                if (getBtService() != null) {
                    getBtService()!!.connectDevice(event.device)

                    // Cancels the scan once connecting has begun.
                    stopBtScan()
                }
            }
        }
    }

    // 本轮设备搜索结束
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFindBtDeviceFinish(event: FindBtDeviceFinishEvent) {
        // The animation stays on only when the search is armed and the device was found, because a
        // connect is then under way.
        if (!isFindOldDevice || findOldDevice == null) {
            deviceFragment?.hideConnectingAnimation()
        }
    }

    /**
     * Called from onWatchPreferenceUpdateEvent. Unlike the receiver, it fetches the app list every
     * time, without checking the network or whether the list is already filled.
     */
    private fun getDeviceAppAndServerInfo() {
        if (watchServerInfo == null && !isGettingWatchInfo) {
            isGettingWatchInfo = true
            NetUtils.getWatchServerInfo(
                this@MainActivity,
                object : NetUtils.HttpCallBack<WatchServerInfo> {
                    override fun onSuccess(result: WatchServerInfo) {
                        watchServerInfo = result
                        SPUtils.saveWatchServerInfo(this@MainActivity, watchServerInfo)

                        isGettingWatchInfo = false
                    }

                    override fun onFail(errorMsg: String?) {
                        isGettingWatchInfo = false
                    }
                }
            )
        }

        NetUtils.getWatchAppListList(
            this@MainActivity,
            object : NetUtils.HttpCallBack<List<WatchApp>> {
                override fun onFail(errorMsg: String?) {
                }

                override fun onSuccess(data: List<WatchApp>) {
                    watchAppList.clear()
                    watchAppList.addAll(data)

                    runOnUiThread {
                        deviceFragment?.setInstallAppList(watchAppList)
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
        unregisterReceiver(connectStateChangeReceiver)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectDeviceEvent(event: ConnectedEvent) {
        // State 0 counts as connected and any other value as disconnected; the fragment is updated
        // in both cases.
        isConnectBtDevice = event.state == 0
        deviceFragment?.updateConnectState(isConnectBtDevice)

        // The time sync, size setup and pairing check run only for a connection made while in the
        // foreground.
        if (!isOnPause && isConnectBtDevice) {
            // 获取零点时间戳
            val today = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
                .toString().split(" ")[0]
            val todayStartTimeStamp: Long = MyTimeUtils.convertToTimestamp("${today} 00:00:00")
            // 发送零点时间戳
            sendCodeMsg(
                10017,
                "${todayStartTimeStamp},${System.currentTimeMillis()}"
            )

            // Reads the preference stored for the last MAC; if it has common data, that width and
            // height become WatchFaceConfig's default size.
            val devicePreference =
                SPUtils.getDevicePreference(this, SPUtils.getString(this, "lastDevMac"))
            if (devicePreference != null && devicePreference.common != null) {
                WatchFaceConfig.setDefaultSize(
                    devicePreference.common!!.getWidth(),
                    devicePreference.common!!.getHeight()
                )
            }

            //  检查当前连接的设备是否完成配对
            if (!isCheckBond && getBtService() != null) {
                // If the service reports the device unpaired, a dialog is shown whose action asks
                // the service to check pairing state and shows a toast. isCheckBond is set either
                // way.
                if (!getBtService()!!.isBond()) {
                    showTipDialog(
                        gs(R.string.warm_title),
                        gs(R.string.bond_device_tip)
                    ) { _ ->
                        getBtService()!!.checkConnectDeviceBondState()
                        MyToast.showLongToast(this, R.string.watch_bonded, null)
                    }
                }
                isCheckBond = true
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onInstallFaceUpdateEvent(event: WatchFaceUpdateEvent) {
        deviceFragment?.updateWatchFaceList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchPreferenceUpdateEvent(event: WatchFaceUpdateEvent) {
        getDeviceAppAndServerInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchFaceUpdateEvent(event: UpdateInstallWatchFaceEvent) {
        watchInstallFaceList.clear()
        // Null or empty ids leave the list cleared.
        if (event.watchFaceIds != null && event.watchFaceIds.size > 0) {
            watchInstallFaceList.addAll(event.watchFaceIds)
        }
    }

    fun getInstallWatchFaceCount(): Int {
        // Counts only this cached list, not the fragment's full list.
        return watchInstallFaceList.size
    }

    fun getInstallWatchFaceList(): ArrayList<WatchInstallFace> {
        if (deviceFragment == null) {
            return watchInstallFaceList
        }
        return deviceFragment!!.getFullInstallWatchFaceList()
    }

    fun setFullInstallWatchFaceList(installWatchFaceList: ArrayList<WatchInstallFace>) {
        watchInstallFaceList.clear()
        watchInstallFaceList.addAll(installWatchFaceList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnBindDeviceEvent(event: UnbindDeviceEvent) {
        // Clears the connection and search state, restarts the Bluetooth service as a foreground
        // service and closes this screen.
        isConnectBtDevice = false
        findOldDevice = null
        isFindOldDevice = false

        stopService(Intent(this@MainActivity, BTConnectService::class.java))
        startForegroundService(Intent(this@MainActivity, BTConnectService::class.java))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 152 is the request code NotifyOpenDialog uses. The listener service is switched on or
        // off to match whether the user enabled it in settings.
        if (requestCode == 152) {
            if (NotificationUtils.isNLServiceEnabled(this@MainActivity)) {
                MyToast.show(this, gs(R.string.notify_service_open))
                NotificationUtils.toggleNotificationListenerService(this@MainActivity, true)
            } else {
                MyToast.show(this, gs(R.string.notify_service_close))
                NotificationUtils.toggleNotificationListenerService(this@MainActivity, false)
            }
        }
    }

    fun showNotifyOpenDialog() {
        XPopup.Builder(this)
            .asCustom(NotifyOpenDialog())
            .show()
    }

    // 查找并连接旧设备
    private fun startFindOldConnectDevice() {
        // No search starts while a watch is connected.
        if (isConnectBtDevice) return

        MyLog.i(TAG, "-------------------- startFindOldConnectDevice")
        // Asks for fine location first. If needNewBtPermission is true, it then asks for scan,
        // connect and advertise permissions, scans and searches the bonded list; otherwise it only
        // scans.
        showPermissionTipDialog(
            gs(R.string.loc_permission_tip_title),
            gs(R.string.loc_permission_tip_content),
            object : BaseActivity.PermissionCallback {
                override fun onPermissionGranted() {
                    if (needNewBtPermission()) {
                        showPermissionTipDialog(
                            gs(R.string.bt_permission_title),
                            gs(R.string.bt_permission_content),
                            object : BaseActivity.PermissionCallback {
                                override fun onPermissionGranted() {
                                    // The scan callbacks do nothing; right after the scan starts,
                                    // the bonded list is searched too.
                                    HBluetooth.getInstance().enableBluetooth().scan(1,
                                        object : ScanCallBack {
                                            override fun onScanStart() {
                                            }

                                            override fun onScanning(
                                                devices: MutableList<HjyBluetoothDevice>?,
                                                device: HjyBluetoothDevice?
                                            ) {
                                            }

                                            override fun onScanFinished(devices: MutableList<HjyBluetoothDevice>?) {
                                            }

                                            override fun onError(code: Int, message: String?) {
                                            }
                                        })

                                    checkDeviceFromBindList()
                                }

                                override fun onPermissionDenied() {
                                    MyToast.show(
                                        this@MainActivity,
                                        gs(R.string.location_permission_tip_denie)
                                    )
                                }

                            },
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_ADVERTISE  // 蓝牙广播权限
                        )
                    } else {
                        HBluetooth.getInstance().enableBluetooth().scan(1, object : ScanCallBack {
                            override fun onScanStart() {
                            }

                            override fun onScanning(
                                devices: MutableList<HjyBluetoothDevice>?,
                                device: HjyBluetoothDevice?
                            ) {
                            }

                            override fun onScanFinished(devices: MutableList<HjyBluetoothDevice>?) {
                            }

                            override fun onError(code: Int, message: String?) {
                            }
                        })
                    }
                }

                override fun onPermissionDenied() {
                    MyToast.show(
                        this@MainActivity,
                        gs(R.string.location_permission_tip_denie)
                    )
                }

            },
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    // 从蓝牙绑定设备列表中查找缓存的上次连接设备
    internal fun checkDeviceFromBindList() {
        // Looks for the saved watch among bonded devices. If needNewBtPermission is true, the
        // connect permission is requested first; after that, both branches match and connect the
        // same way.
        if (needNewBtPermission()) {
            showPermissionTipDialog(
                gs(R.string.bt_permission_title),
                gs(R.string.bt_permission_content),
                object : BaseActivity.PermissionCallback {
                    override fun onPermissionGranted() {
                        val bondedDevices = HBluetooth.getInstance().bondedDevices
                        if (bondedDevices != null && !bondedDevices.isEmpty()) {
                            val deviceName =
                                SPUtils.getString(this@MainActivity, "lastDevName", "")
                            val deviceAddr =
                                SPUtils.getString(this@MainActivity, "lastDevMac", "")
                            val userInfo = SPUtils.getUserInfo(this@MainActivity)
                            // Picks the first bonded device with the saved MAC and name, and only
                            // if that MAC is the user's bindDeviceMac. With no match,
                            // findOldDevice keeps its earlier value.
                            for (device in bondedDevices) {
                                if (device.address == deviceAddr && device.name == deviceName && userInfo.bindDeviceMac == deviceAddr) {
                                    findOldDevice = device
                                    break
                                }
                            }

                            // Connects only when a device is known and the service is available,
                            // then cancels any running scan.
                            if (findOldDevice != null && getBtService() != null) {
                                getBtService()!!.connectDevice(findOldDevice!!)
                                stopBtScan()
                            }
                        }
                    }

                    override fun onPermissionDenied() {
                        MyToast.show(
                            this@MainActivity,
                            gs(R.string.location_permission_tip_denie)
                        )
                    }
                },
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            val bondedDevices = HBluetooth.getInstance().bondedDevices
            if (bondedDevices != null && !bondedDevices.isEmpty()) {
                val deviceName = SPUtils.getString(this@MainActivity, "lastDevName", "")
                val deviceAddr = SPUtils.getString(this@MainActivity, "lastDevMac", "")
                val userInfo = SPUtils.getUserInfo(this@MainActivity)
                for (device in bondedDevices) {
                    if (device.address == deviceAddr && device.name == deviceName && userInfo.bindDeviceMac == deviceAddr) {
                        findOldDevice = device
                        break
                    }
                }

                if (findOldDevice != null && getBtService() != null) {
                    getBtService()!!.connectDevice(findOldDevice!!)
                    stopBtScan()
                }
            }
        }

    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. If the old device is
     * still unknown, this scans and searches the bonded list; otherwise it reconnects through the
     * service.
     */
    @Subscribe
    fun onBtOpenEvent(event: OPenBtEvent) {
        if (findOldDevice == null) {
            HBluetooth.getInstance().scan(1, object : ScanCallBack {
                override fun onScanStart() {
                }

                override fun onScanning(
                    devices: MutableList<HjyBluetoothDevice>?,
                    device: HjyBluetoothDevice?
                ) {
                }

                override fun onScanFinished(devices: MutableList<HjyBluetoothDevice>?) {
                }

                override fun onError(code: Int, message: String?) {
                }
            })

            checkDeviceFromBindList()
        } else {
            getBtService()?.reConnectDevice()
        }
    }

    /**
     * Turns Bluetooth back on whenever it is switched off while this screen is in the foreground.
     */
    @Subscribe
    fun onBtCloseEvent(event: CloseBtEvent) {
        Log.i(TAG, "------------- onBtCloseEvent")
        if (!isOnPause) {
            HBluetooth.getInstance().enableBluetooth()
        }
    }

    private fun stopBtScan() {
        // Any exception from cancelling the scan is swallowed.
        try {
            HBluetooth.getInstance().cancelScan()
        } catch (e: Exception) {

        }
    }

    override fun onBackPressed() {
        // Back sends the task to the background instead of finishing the activity.
        moveTaskToBack(true)
    }

    inner class PagerAdapter : FragmentStateAdapter(this@MainActivity) {
        override fun getItemCount(): Int {
            return 3
        }

        /**
         * Each fragment is created once and kept in its field so other methods can call it; the
         * same instance is returned if the pager asks again.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                1 -> {
                    if (wallpaperStoreFragment == null) {
                        wallpaperStoreFragment = WallPaperStoreFragment()
                    }
                    wallpaperStoreFragment!!
                }

                0 -> {
                    if (deviceFragment == null) {
                        deviceFragment = DeviceFragment()
                    }
                    deviceFragment!!
                }

                else -> {
                    if (userFragment == null) {
                        userFragment = UserFragment()
                    }
                    userFragment!!
                }
            }
        }
    }

    inner class NotifyOpenDialog : CenterPopupView(this@MainActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_notify_help
        }

        override fun initPopupContent() {
            super.initPopupContent()

            this.findViewById<View>(R.id.confirm).setOnClickListener {
                val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                // Opens the system notification-listener settings; the result returns to
                // onActivityResult under 152.
                startActivityForResult(intent, 152)
                dismiss()
            }
        }
    }

    /**
     * Holds the share callback while a file send is pending, so onSendFileEvent can report a
     * failure. It is cleared on finish or failure.
     */
    internal var shareSendCallback: PathShareCallback.SendCallback? = null
    /**
     * Empty paths are ignored. Otherwise the file is sent with type "dail" and the given name, and
     * finish, failure and progress are passed on to sendCallback.
     */
    override fun onPathShared(path: String, name: String, sendCallback: PathShareCallback.SendCallback?) {
        if (!TextUtils.isEmpty(path)) {
            shareSendCallback = sendCallback
            sendFile("dail", path,
                name, object : BtBase.SendFileCallback {
                    override fun onSendFinish(path: String) {
                        sendCallback?.onSuccess()
                        shareSendCallback = null
                    }

                    override fun onSendFail() {
                        sendCallback?.onSendFail()
                        shareSendCallback = null
                    }

                    override fun onSendProgress(path: String?, progress: Int) {
                        // Progress updates leave the pending callback in place.
                        sendCallback?.onSendProgress(path, progress)
                    }

                })
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendFileEvent(event: SendFileEvent) {
        // Only failures are handled here. The pending callback is told once and then cleared, so a
        // later event cannot report again.
        if (!event.isSuc) {
            shareSendCallback?.let {
                it.onSendFail()
                shareSendCallback = null
            }
        }
    }

    /**
     * Does not call the base implementation and writes nothing to outState.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {

    }
}
