/*
 * Shared base for the app's activities. It registers each screen with AppManager, keeps one
 * loading popup with a roughly 20-second timeout, and sends JSON commands to the watch. A command
 * is first uploaded through UploadUtils to the server address stored for the last device; only
 * when that upload reports an error is the same text sent through the Bluetooth service, and on
 * success some replies are passed to the service's handleReceiveMsg. It also holds the click
 * debounce, permission prompts, update and image-picker popups, and the image-code then SMS-code
 * flow with its 60-second countdown. onCreate must run before any of these helpers, since it sets
 * the popup, the permission helper and the application reference.
 */
package com.telrimex.watchmanager.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON
import com.hbzhou.open.flowcamera.util.ReplaceImageByCrop
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.impl.LoadingPopupView
import com.tbruyelle.rxpermissions.RxPermissions
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.event.NoConnectEvent
import com.telrimex.btlib.event.SendFileEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.btlib.utils.UploadUtils
import com.telrimex.watchmanager.MyApp
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.AppUpdateInfo
import com.telrimex.watchmanager.login.LoginActivity
import com.telrimex.watchmanager.login.net.LoginNetUtils
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.service.BTConnectService
import com.telrimex.watchmanager.utils.ApkUtils
import com.telrimex.watchmanager.utils.AppManager
import com.telrimex.watchmanager.utils.FileDownloader
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import com.telrimex.watchmanager.widget.TwoBtnBottomDialog

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

const val SMS_CODE_LENGTH = 4
const val DEFAULT_CROP_AVATAR_WIDTH = 256//裁剪后Bitmap宽度

open class BaseActivity : FragmentActivity() {
    /**
     * Set in onCreate; both permission helpers dereference it with !!, so they must not be called
     * before onCreate.
     */
    var rxPermissions: RxPermissions? = null
    /**
     * Time in ms of the last click accepted by either isFastClick overload; both overloads share
     * it.
     */
    private var clickTime: Long = 0

    fun needNewBtPermission(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    /**
     * 从资源文件获取字符串
     */
    fun gs(resourceId: Int): String {
        return resources.getString(resourceId)
    }

    /**
     * One popup reused by every showLoading call; built in onCreate, and rebuilt there only if it
     * is null.
     */
    private var loadingView: LoadingPopupView? = null
    /**
     * Ticks once a second while the popup is up; each showLoading replaces it and cancelLoading
     * cancels it.
     */
    private var loadingTimer: Timer? = null
    private var isLoadingShow: Boolean = false
    /**
     * Tick count of the loading timer; the first tick runs at time 0, so the 21st tick, 20 s
     * later, is the first that exceeds LOADING_TIMEOUT.
     */
    private var loadingTime: Long = 0
    private val LOADING_TIMEOUT = 20
    private val MAX_SEND_CODE_TIME: Int = 60
    private var sendCodeTimer: Timer? = null
    /**
     * True from a successful SMS send until the countdown ends or a send fails; while true,
     * sendSmsCode returns without sending.
     */
    protected var isSendCode: Boolean = false
    /**
     * Counts down from MAX_SEND_CODE_TIME, one step per countdown tick, and goes back to 60 when
     * it reaches 0.
     */
    private var sendCodeTime: Int = MAX_SEND_CODE_TIME

    /**
     * Cached in onCreate; getBtService fetches it again if it is null.
     */
    var mApplication: MyApp? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        rxPermissions = RxPermissions(this)

        mApplication = application as MyApp

        loadingView = XPopup.Builder(this)
            .asLoading(resources.getString(R.string.loading_data))

        // Paired with the finishActivity call in onDestroy; handleLogout's finishAllActivity works
        // on the same AppManager.
        AppManager.getAppManager().addActivity(this)
    }

    /**
     * imageName is appended straight after the cache directory path with no separator, then the
     * current millisecond time and ".jpg". So "/avatar" gives ".../cache/avatar<millis>.jpg" and
     * every call yields a new file name.
     */
    fun getAvatarUri(imageName: String): Uri {
        return Uri.parse("file://${externalCacheDir}$imageName${System.currentTimeMillis()}.jpg")
    }

    /**
     * 显示loading动画
     */
    fun showLoading() {
        // An existing popup has its title reset to the default text, because an earlier call with
        // a message may have changed it.
        if (loadingView == null) {
            loadingView = XPopup.Builder(this).asLoading(resources.getString(R.string.loading_data))
        } else {
            loadingView!!.setTitle(resources.getString(R.string.loading_data))
        }
        // A popup that is already showing is dismissed first, which also cancels its timer, so the
        // show below starts clean.
        if (isLoadingShow) {
            cancelLoading()
        }
        loadingView!!.show()
        isLoadingShow = true

        if (loadingTimer != null) {
            loadingTimer?.cancel()
            loadingTimer = null
        }
        loadingTime = 0
        loadingTimer = Timer()
        // The first run is immediate and later runs come every 1000 ms. Once the count passes 20,
        // the popup is dismissed on the UI thread and a timeout toast is shown, but only while the
        // popup is still flagged as shown.
        loadingTimer?.schedule(object : TimerTask() {
            override fun run() {
                loadingTime++
                if (loadingTime > LOADING_TIMEOUT) {
                    if (isLoadingShow) {
                        runOnUiThread {
                            cancelLoading()
                            MyToast.showShortToast(
                                this@BaseActivity, resources.getString(R.string.time_out)
                            )
                        }
                    }
                }
            }
        }, 0, 1000)
        // The spinner stays only while a device is connected. Otherwise it is dismissed right
        // after being shown, so without a connection the caller sees no loading popup. Calling
        // getBtService here can also start a bind.
        if (getBtService() != null && getBtService()!!
                .isConnectDevice()
        ) {
            return
        }
        cancelLoading()
    }

    /**
     * The message comes from a resource, and canCancel is true.
     */
    fun showLoading(msg: Int) {
        val message = resources.getString(msg)
        showLoading(message, true)
    }

    fun showLoading(msg: Int, canCancel: Boolean) {
        val message = resources.getString(msg)
        showLoading(message, canCancel)
    }

    fun showLoading(msg: String, canCancel: Boolean) {

        // The canCancel flags reach the builder only when the popup is created here; for an
        // existing popup only the title changes.
        if (loadingView == null) {
            loadingView = XPopup.Builder(this).dismissOnBackPressed(canCancel)
                .dismissOnTouchOutside(canCancel).asLoading(msg)
        } else {
            loadingView!!.setTitle(msg)
        }
        if (isLoadingShow) {
            cancelLoading()
        }
        loadingView!!.show()
        isLoadingShow = true

        if (loadingTimer != null) {
            loadingTimer?.cancel()
            loadingTimer = null
        }
        loadingTime = 0
        loadingTimer = Timer()
        loadingTimer?.schedule(object : TimerTask() {
            override fun run() {
                loadingTime++
                if (loadingTime > LOADING_TIMEOUT) {
                    // This overload resets the count after a timeout, so the check can fire again
                    // only after another 21 ticks.
                    loadingTime = 0
                    MyLog.i(TAG, "showLoading: 请求超时")
                    if (isLoadingShow) {
                        runOnUiThread {
                            cancelLoading()
                            MyToast.showShortToast(this@BaseActivity, R.string.time_out)
                        }

                    }
                }
            }
        }, 0, 1000)
        // Same rule as the no-argument overload: without a connected device, the popup is
        // dismissed at once.
        if (getBtService() != null && getBtService()!!
                .isConnectDevice()
        ) {
            return
        }
        cancelLoading()
    }

    /**
     * Works when nothing is showing. It clears the flag and cancels the timer, and the showLoading
     * overloads, onNoConnect and onDestroy all rely on that.
     */
    fun cancelLoading() {
        if (loadingView != null) {
            loadingView!!.dismiss()
        }
        if (loadingTimer != null) {
            loadingTimer?.cancel()
            loadingTimer = null
        }
        isLoadingShow = false
    }

    companion object {
        private const val TAG = "BaseActivity"
    }

    /**
     * Asks the application to bind only when it holds no service, then returns whatever the
     * application holds; the result can still be null, which is why callers check it or use !!.
     */
    fun getBtService(): BTConnectService? {
        if (mApplication == null) {
            mApplication = application as MyApp
        }
        if (mApplication!!.btService == null) {
            mApplication!!.bindBtService()
        }
        return mApplication!!.btService
    }

    /**
     * The property's getter would otherwise get the JVM name getBtService and clash with the
     * function above; every read runs the same bind check.
     */
    val btService: BTConnectService?
        @JvmName("btService") get() = getBtService()

    /**
     * Builds {"code":code,"msg":msg}; for example (50001, "0") becomes {"code":50001,"msg":"0"}.
     * It tries the upload path first. On failure the same string goes to the service's sendMsg. On
     * success a non-empty reply is parsed with fastjson and passed to handleReceiveMsg. Exceptions
     * in either branch are caught and not passed on.
     */
    fun sendCodeMsg(code: Int, msg: String) {
        // Every overload asks for a bind before sending; the fallback inside the callback looks
        // the service up again.
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("msg", msg)
        sendMessageByNewWay(jsonObject.toString()) { success, result ->
            if (!success) {
                try {
                    getBtService()!!.sendMsg(jsonObject.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // A parse error or a null service throws here, and the empty catch below
                        // swallows it.
                        getBtService()!!.handleReceiveMsg(JSON.parseObject(result))
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * After a successful upload, the callback gets onSendSuc with the sent JSON and then
     * onResponse with the raw reply. After a failed upload, the callback goes along to the
     * service's sendMsg, which reports from there.
     */
    fun sendCodeMsg(
        code: Int,
        msg: String,
        callback: BtBase.SendMsgCallback
    ) {
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("msg", msg)
        sendMessageByNewWay(jsonObject.toString()) { success, result ->
            if (!success) {
                try {
                    getBtService()!!.sendMsg(jsonObject.toString(), callback)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                callback.onSendSuc(jsonObject.toString())
                callback.onResponse(result)
                try {
                    // Only replies to these five codes are also passed to handleReceiveMsg; for
                    // other codes only the callback sees the reply.
                    if (code == 10005 || code == 10017 || code == 10019 || code == 10009 || code == 10010) {
                        if (!TextUtils.isEmpty(result)) {
                            getBtService()!!.handleReceiveMsg(JSON.parseObject(result))
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * msg is nested as a JSON object, as in {"code":c,"msg":{...}}, not as a string; otherwise
     * this works like the String overload.
     */
    fun sendCodeMsg(code: Int, msg: JSONObject) {
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("msg", msg)
        sendMessageByNewWay(jsonObject.toString()) { success, result ->
            if (!success) {
                try {
                    getBtService()!!.sendMsg(jsonObject.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        getBtService()!!.handleReceiveMsg(JSON.parseObject(result))
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Same as the String-with-callback overload, with msg nested as an object.
     */
    fun sendCodeMsg(
        code: Int,
        msg: JSONObject,
        callback: BtBase.SendMsgCallback
    ) {
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("msg", msg)
        sendMessageByNewWay(jsonObject.toString()) { success, result ->
            if (!success) {
                try {
                    getBtService()!!.sendMsg(jsonObject.toString(), callback)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                callback.onSendSuc(jsonObject.toString())
                callback.onResponse(result)
                try {
                    if (code == 10005 || code == 10017 || code == 10019 || code == 10009 || code == 10010) {
                        if (!TextUtils.isEmpty(result)) {
                            getBtService()!!.handleReceiveMsg(JSON.parseObject(result))
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * msg is nested as a JSON array, as in {"code":c,"msg":[...]}.
     */
    fun sendCodeMsg(code: Int, msg: JSONArray) {
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("msg", msg)
        sendMessageByNewWay(jsonObject.toString()) { success, result ->
            if (!success) {
                try {
                    getBtService()!!.sendMsg(jsonObject.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        getBtService()!!.handleReceiveMsg(JSON.parseObject(result))
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Same as the String-with-callback overload, with msg nested as an array.
     */
    fun sendCodeMsg(
        code: Int,
        msg: JSONArray,
        callback: BtBase.SendMsgCallback
    ) {
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("msg", msg)
        sendMessageByNewWay(jsonObject.toString()) { success, result ->
            if (!success) {
                try {
                    getBtService()!!.sendMsg(jsonObject.toString(), callback)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                callback.onSendSuc(jsonObject.toString())
                callback.onResponse(result)
                try {
                    if (code == 10005 || code == 10017 || code == 10019 || code == 10009 || code == 10010) {
                        if (!TextUtils.isEmpty(result)) {
                            getBtService()!!.handleReceiveMsg(JSON.parseObject(result))
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Sends {"code":code} with no "msg" key at all.
     */
    fun sendCodeMsg(code: Int) {
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        sendMessageByNewWay(jsonObject.toString()) { success, result ->
            if (!success) {
                try {
                    getBtService()!!.sendMsg(jsonObject.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        getBtService()!!.handleReceiveMsg(JSON.parseObject(result))
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Code-only form of the callback variant; the same five codes also feed handleReceiveMsg.
     */
    fun sendCodeMsg(
        code: Int,
        callback: BtBase.SendMsgCallback
    ) {
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        sendMessageByNewWay(jsonObject.toString()) { success, result ->
            if (!success) {
                try {
                    getBtService()!!.sendMsg(jsonObject.toString(), callback)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                callback.onSendSuc(jsonObject.toString())
                callback.onResponse(result)
                try {
                    if (code == 10005 || code == 10017 || code == 10019 || code == 10009 || code == 10010) {
                        if (!TextUtils.isEmpty(result)) {
                            getBtService()!!.handleReceiveMsg(JSON.parseObject(result))
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Uploads the JSON text with type "msg", no name and no file. The target is the serverAddress
     * in the device preference for the MAC stored under "lastDevMac". onSuccess and onError both
     * end in the one callback; on failure the error text is passed as the result.
     */
    private fun sendMessageByNewWay(
        msg: String,
        onCallback: (success: Boolean, result: String) -> Unit
    ) {
        UploadUtils.uploadData(
            SPUtils.getDevicePreference(this, SPUtils.getString(this, "lastDevMac")).serverAddress,
            "msg",
            msg,
            "",
            null,
            object : UploadUtils.UploadCallback {
                override fun onStart() {
                }

                override fun onProgress(progress: Float) {
                }

                override fun onSuccess(responseBody: String) {
                    Log.d("sendMessageByNewWay", "onSuccess: $responseBody")
                    onCallback(true, responseBody)
                }

                override fun onError(error: String) {
                    Log.e("sendMessageByNewWay", "onError: $error")
                    onCallback(false, error)
                }
            })
    }

    /**
     * Uses the same upload route, with the file attached, an empty message and the given name. On
     * success it reports onSendFinish and posts SendFileEvent(true) on EventBus. On error it hands
     * the same arguments and listener to the service's sendFile.
     */
    fun sendFile(type: String, filePath: String, name: String, listener: BtBase.SendFileCallback) {
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
        UploadUtils.uploadData(
            SPUtils.getDevicePreference(this, SPUtils.getString(this, "lastDevMac")).serverAddress,
            type,
            "",
            name,
            File(filePath),
            object : UploadUtils.UploadCallback {
                override fun onStart() {
                }

                override fun onProgress(progress: Float) {
                    // Upload progress is a Float from 0 to 1, reported as a whole percentage.
                    listener.onSendProgress(filePath, (progress * 100).toInt())
                }

                override fun onSuccess(responseBody: String) {
                    Log.e("sendFile", "1 onSuccess: $responseBody")
                    listener.onSendFinish(filePath)
                    EventBus.getDefault().post(SendFileEvent(true))
                }

                override fun onError(error: String) {
                    Log.e("sendFile", "1 onError: $error")
                    getBtService()?.sendFile(type, filePath, name, listener)
                    // 2 * 1024 * 1024 is 2,097,152 bytes. Larger files still go through the
                    // Bluetooth send, but the toast suggests putting the watch on the same
                    // network.
                    if (File(filePath).length() > 2 * 1024 * 1024) {
                        runOnUiThread {
                            MyToast.showShortToast(
                                this@BaseActivity,
                                "文件超过2M，建议和手表连接同一网络"
                            )
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // getBtService already asks for a bind when the service is missing; this asks once more if
        // the result is still null.
        if (getBtService() == null) {
            mApplication!!.bindBtService()
        }
    }

    /**
     * 两次事件假设差小于500ms就认为是重复事件
     */
    fun isFastClick(): Boolean {
        // A click counts as new only if more than 500 ms have passed since the last accepted one.
        // clickTime moves only on accepted clicks, so with taps at t, t+300 and t+600, the second
        // is rejected and the third is accepted. A gap of exactly 500 ms is rejected.
        val clickTime = System.currentTimeMillis()
        if ((clickTime - this.clickTime) > 500) {
            this.clickTime = clickTime
            return false
        }
        return true
    }

    /**
     * 两次事件假设差小于给定时间就认为是重复事件
     */
    fun isFastClick(time: Long): Boolean {
        val clickTime = System.currentTimeMillis()
        // Uses the same rule with a window chosen by the caller; it shares clickTime with the 500
        // ms version, so one overload's accepted click also starts the other's window.
        if ((clickTime - this.clickTime) > time) {
            this.clickTime = clickTime
            return false
        }
        return true
    }

    /**
     * EventBus calls this only for instances registered with it; it dismisses any loading popup
     * when the connection is reported lost.
     */
    @Subscribe
    fun onNoConnect(event: NoConnectEvent) {
        if (loadingView != null) {
            cancelLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels both timers, so neither TimerTask posts more UI work for this activity after it
        // is destroyed.
        cancelLoading()
        stopSendCodeTimer()
        AppManager.getAppManager().finishActivity(this)
    }

    /**
     * Reports the outcome of the permission helpers below. RxPermissions' request emits one
     * combined boolean, so "granted" means every listed permission was granted.
     */
    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    fun showTipDialog(
        title: String,
        tip: String,
        confirmListener: View.OnClickListener
    ) {
        // The cancel action is an empty lambda, so cancelling only closes whatever the dialog
        // itself closes.
        TwoBtnBottomDialog(title, tip,
            getString(R.string.cancel), getString(R.string.confirm), confirmListener
        ) { }.show(supportFragmentManager, "tip")
    }

    fun showTipDialog(
        title: String, tip: String,
        confirmListener: View.OnClickListener, cancelListener: View.OnClickListener
    ) {
        TwoBtnBottomDialog(
            title, tip, getString(R.string.cancel),
            getString(R.string.confirm), confirmListener, cancelListener
        ).show(supportFragmentManager, "tip")
    }

    /**
     * If every permission is already granted, onPermissionGranted runs at once with no dialog. At
     * the first missing permission, a confirm/cancel dialog appears. Confirm requests the whole
     * list, and cancel reports denied.
     */
    fun showPermissionTipDialog(
        title: String, tip: String,
        callback: PermissionCallback, vararg permissions: String
    ) {
        permissions.forEach {
            if (!rxPermissions!!.isGranted(it)) {
                TwoBtnBottomDialog(title, tip, getString(R.string.cancel),
                    getString(R.string.confirm),
                    {
                        rxPermissions!!.request(*permissions).subscribe { granted ->
                            if (granted) {
                                callback.onPermissionGranted()
                            } else {
                                callback.onPermissionDenied()
                            }
                        }
                    }, { callback.onPermissionDenied() }).show(supportFragmentManager, "permission")
                // This return inside forEach's inline lambda leaves the whole function, so at most
                // one dialog appears and the granted call below is skipped.
                return
            }
        }
        callback.onPermissionGranted()
    }

    /**
     * Same check as above, but it asks the system directly with no explanatory dialog.
     */
    fun showPermissionTipDialog(
        callback: PermissionCallback,
        vararg permissions: String
    ) {
        permissions.forEach {
            if (!rxPermissions!!.isGranted(it)) {
                rxPermissions!!.request(*permissions).subscribe { granted ->
                    if (granted) {
                        callback.onPermissionGranted()
                    } else {
                        callback.onPermissionDenied()
                    }
                }
                return
            }
        }
        callback.onPermissionGranted()
    }

    fun showAppUpdateDialog(updateInfo: AppUpdateInfo) {
        XPopup.Builder(this).asCustom(UpdateInfoDialog(updateInfo))
            .show()
    }

    /**
     * Bottom sheet offering camera, album or cancel. Only the (Activity, maxCount) constructor
     * sets activity, which both the camera call and the album branch pass on, the album branch
     * with !!.
     */
    inner class CaptureOrPictureDialog : BottomPopupView {
        var activity: Activity? = null
        private var pickCount = 1

        constructor(context: Context) : super(context) {
            pickCount = 1
        }

        constructor(activity: Activity, maxCount: Int) : super(activity) {
            this.activity = activity
            pickCount = maxCount
        }

        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_takepic
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener { v: View? -> dismiss() }
            findViewById<View>(R.id.take_photo).setOnClickListener { v: View? ->
                ReplaceImageByCrop.openCamera(activity)
                dismiss()
            }
            // Requests storage read permission with an explanation first, then opens an image
            // chooser with request code 1001. The result arrives in the activity's
            // onActivityResult.
            findViewById<View>(R.id.album).setOnClickListener {
                //打开相册
                showPermissionTipDialog(
                    gs(R.string.storage_permission_title),
                    gs(R.string.storage_permission_content_pic), object : PermissionCallback {
                        override fun onPermissionGranted() {
                            val intent = Intent(Intent.ACTION_GET_CONTENT)
                            intent.setType("image/*")
                            intent.addCategory(Intent.CATEGORY_OPENABLE)
                            activity!!.startActivityForResult(
                                Intent.createChooser(
                                    intent,
                                    "选择图片"
                                ),
                                1001
                            )
                        }

                        override fun onPermissionDenied() {
                            MyToast.showShortToast(activity, gs(R.string.permission_denied))
                        }
                    },
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // This dismiss runs as soon as the permission dialog is shown, without waiting for
                // an answer; the callbacks keep using the captured activity.
                dismiss()
            }
        }

    }

    //新版本更新弹窗
    inner class UpdateInfoDialog(val updateInfo: AppUpdateInfo) :
        BottomPopupView(this@BaseActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_update
        }

        override fun onCreate() {
            super.onCreate()
            findViewById<View>(R.id.cancel).setOnClickListener { v: View? -> dismiss() }
            val confirm = findViewById<View>(R.id.confirm)
            val info = findViewById<TextView>(R.id.info)
            confirm.setOnClickListener {
                if (!NetUtils.isNetworkConnected(this@BaseActivity)) {
                    MyToast.showShortToast(this@BaseActivity, resources.getString(R.string.net_error))
                    return@setOnClickListener
                }
                // Disabling the button here blocks a second tap while the permission request or
                // download is running.
                confirm.isEnabled = false
                confirm.alpha = 0.5f
                showPermissionTipDialog(
                    object : PermissionCallback {
                        override fun onPermissionGranted() {
                            ApkUtils.startDownloadApk(
                                this@BaseActivity, updateInfo.fileUrl,
                                updateInfo.versionName, updateInfo.hash,
                                object : FileDownloader.DownloadListener {
                                    override fun onDownloadProgress(progress: Int) {
                                        confirm.isEnabled = false
                                        confirm.alpha = 0.5f
                                        runOnUiThread {
                                            // Produces text such as "<update
                                            // text>\n<version>\n<size>\ndownloading >>>42%",
                                            // posted to the UI thread on each progress report.
                                            info.text = updateInfo.updateText.toString() +
                                                    "\n" + updateInfo.versionName +
                                                    "\n" + updateInfo.size + "\ndownloading >>>$progress%"
                                        }
                                    }

                                    override fun onDownloadComplete(path: String) {
                                        Log.i(
                                            "UpdateInfoDialog",
                                            "onDownloadComplete: $path"
                                        )
                                        dismiss()
                                        ApkUtils.installApk(
                                            this@BaseActivity,
                                            path
                                        )
                                    }

                                    override fun onDownloadFailed() {
                                        dismiss()
                                        MyToast.showShortToast(
                                            this@BaseActivity,
                                            resources.getString(R.string.download_failed)
                                        )
                                    }

                                })
                        }

                        override fun onPermissionDenied() {
                            // Only a permission denial restores the button; download failure
                            // dismisses the whole popup instead.
                            confirm.isEnabled = true
                            confirm.alpha = 1f
                            MyToast.showShortToast(
                                activity,
                                gs(R.string.permission_denied)
                            )
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            info.text =
                updateInfo.updateText.toString() + "\n" +
                        updateInfo.versionName + "\n" + updateInfo.size
            findViewById<TextView>(R.id.title).text =
                resources.getString(R.string.found_new_version)
        }
    }

    /**
     * Receives the full current text of the image-code field after every edit.
     */
    interface InputCallback {
        fun inputCode(code: String)
    }

    /**
     * Centered popup showing the image-code bitmap. Each edit passes the whole field text to the
     * callback, and at four characters the popup closes. The Context constructor leaves the bitmap
     * and callback null.
     */
    inner class ImageCodeDialog : CenterPopupView {
        private var activity: Activity? = null
        private var bitmap: Bitmap? = null
        var callback: InputCallback? = null

        constructor(context: Context) : super(context)
        constructor(activity: Activity, bitmap: Bitmap, callback: InputCallback) : super(activity) {
            this.activity = activity
            this.bitmap = bitmap
            this.callback = callback
        }

        override fun getImplLayoutId(): Int {
            return R.layout.layout_img_code
        }

        override fun initPopupContent() {
            super.initPopupContent()
            val inputCode = findViewById<EditText>(R.id.input_code)
            val img = findViewById<ImageView>(R.id.img)
            img.setImageBitmap(bitmap)
            inputCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (null != callback) {
                        callback!!.inputCode(s.toString())
                        // The callback runs before the length check, so at four characters
                        // sendSmsCode starts before the popup closes. With no callback, the popup
                        // never closes on its own, since getImageCode turns off back-press,
                        // outside-touch and auto dismissal.
                        if (s!!.length == 4) {
                            dismiss()
                        }
                    }
                }
            })
        }

    }

    /**
     * 检查密码是否符合规则：只能由字母和数字组成，且必须同时包含字母和数字
     */
    protected fun checkPsw(psw: String): Boolean {
        // Both lookaheads require at least one letter and one digit, and the anchored body allows
        // only ASCII letters and digits, so find() works as a full match. "abc123" gives true,
        // while "abcdef", "abc_123" and "" give false.
        val regexEn = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+\$"
        val pattern = Pattern.compile(regexEn)  //正则表达式
        val matcher = pattern.matcher(psw) //操作的字符串
        return matcher.find()
    }

    /**
     * 检查手机号
     * @param phone String
     * @return Boolean
     */
    protected fun checkPhone(phone: String): Boolean {
        // find() searches for a substring, so any three or more consecutive digits anywhere give
        // true: "a123b" gives true and "12" gives false. Longer digit runs also match.
        val regEx = "\\d{3,15}"
        val pattern = Pattern.compile(regEx)
        var matcher = pattern.matcher(phone)
        return matcher.find()

    }

    /**
     * 获取图形验证码
     * @param phone String
     * @param onSuc Function1<JSONObject, Unit>
     * @param onFail Function1<String, Unit>
     */
    protected fun getImageCode(
        phone: String, countryCode: String, onSuc: (msg: JSONObject) -> Unit,
        onFail: (msg: String) -> Unit, timerCallback: (str: String) -> Unit
    ) {
        // If no watch is connected, showLoading dismisses itself at once, so on this path the
        // spinner may not appear.
        showLoading()
        LoginNetUtils.getImageCode(this, phone, object :
            NetUtils.HttpCallBack<Bitmap> {
            override fun onSuccess(response: Bitmap) {
                runOnUiThread {
                    XPopup.Builder(this@BaseActivity)
                        .dismissOnBackPressed(false).dismissOnTouchOutside(false)
                        .autoDismiss(false).asCustom(
                            ImageCodeDialog(
                                this@BaseActivity, response,
                                object : InputCallback {
                                    override fun inputCode(code: String) {
                                        // Each edit that reaches four characters calls
                                        // sendSmsCode; while a countdown is running, isSendCode
                                        // makes those calls return early.
                                        if (code.length == 4) {
                                            sendSmsCode(
                                                phone,
                                                countryCode,
                                                code,
                                                onSuc,
                                                onFail,
                                                timerCallback
                                            )
                                        }
                                    }
                                })
                        ).show()
                    cancelLoading()
                }

            }

            override fun onFail(error: String?) {
                runOnUiThread {
                    cancelLoading()
                    MyToast.showShortToast(
                        this@BaseActivity,
                        gs(R.string.send_img_code_fail)
                    )
                }

            }
        })
    }

    /**
     * 发送短信验证码
     */
    protected fun sendSmsCode(
        phone: String, countryCode: String, imageCode: String, onSuc: (msg: JSONObject) -> Unit,
        onFail: (msg: String) -> Unit, timerCallback: (str: String) -> Unit
    ) {
        // The checks run in order (network, active countdown, empty phone); only the first and
        // last show a toast.
        if (!NetUtils.isNetworkConnected(this)) {
            MyToast.showShortToast(
                this@BaseActivity, gs(R.string.network_is_not_available)
            )
            return
        }
        if (isSendCode) {
            return
        }

        if (TextUtils.isEmpty(phone)) {
            MyToast.showShortToast(
                this@BaseActivity,
                getString(R.string.phone_number_cannot_be_empty)
            )
            return
        }

        LoginNetUtils.getVerifyCode(
            this,
            phone,
            imageCode, countryCode,
            object : NetUtils.HttpCallBack<JSONObject> {
                override fun onSuccess(response: JSONObject) {
                    // The flag is set only after the server confirms, so a slow request does not
                    // block a retry by itself.
                    isSendCode = true
                    MyToast.showShortToast(
                        this@BaseActivity,
                        gs(R.string.send_sms_code_success)
                    )
                    onSuc(response)
                    startSendCodeTimer(timerCallback)
                }

                override fun onFail(error: String) {
                    // A failure clears the flag and stops any countdown, so the user can ask for a
                    // code again right away.
                    isSendCode = false
                    runOnUiThread {
                        stopSendCodeTimer()
                        MyToast.showShortToast(this@BaseActivity, error)
                        onFail(error)
                    }
                }
            })
    }

    /**
     * The first tick runs immediately and turns 60 into 59, showing "59s". The 60th tick, 59 s
     * later, reaches 0. It then resets the count to 60, clears isSendCode, stops the timer and
     * passes the send_sms_code label. Each tick runs on the UI thread.
     */
    private fun startSendCodeTimer(callback: (str: String) -> Unit) {
        stopSendCodeTimer()
        sendCodeTimer = Timer()
        sendCodeTimer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    sendCodeTime--
                    if (sendCodeTime <= 0) {
                        isSendCode = false
                        sendCodeTime = MAX_SEND_CODE_TIME
                        stopSendCodeTimer()
                        callback(getString(R.string.send_sms_code))
                    } else {
                        callback("${sendCodeTime}s")
                    }
                }

            }
        }, 0, 1000)
    }

    /**
     * Only cancels the timer; sendCodeTime and isSendCode keep their values unless the caller
     * resets them.
     */
    private fun stopSendCodeTimer() {
        if (sendCodeTimer != null) {
            sendCodeTimer!!.cancel()
            sendCodeTimer = null
        }
    }

    /**
     * Runs on the UI thread and needs stored user info, because of the !!. It blanks the
     * "<account>_token" key, sets "<account>_expiresIn" to "0" and "<account>_loginTime" to 0. It
     * then clears the in-memory token and expiresIn, saves the user info, closes every activity in
     * AppManager and opens LoginActivity.
     */
    protected fun handleLogout() {
        runOnUiThread {
            SPUtils.getUserInfo(this)!!.apply {
                SPUtils.putString(this@BaseActivity, "$account" + "_token", "")
                SPUtils.putString(this@BaseActivity, "$account" + "_expiresIn", "0")
                SPUtils.putLong(this@BaseActivity, "$account" + "_loginTime", 0)

                //清理内存中的用户信息和token等
                token = ""
                expiresIn = 0
                SPUtils.saveUserInfo(this@BaseActivity, this)
            }
            AppManager.getAppManager().finishAllActivity()
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

}
