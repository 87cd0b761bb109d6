package com.telrimex.watchmanager.service

import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Telephony
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import android.util.Log

import com.telrimex.btlib.Constants
import com.telrimex.btlib.utils.TransmissionUtil
import com.telrimex.btlib.utils.UploadUtils
import com.telrimex.watchmanager.MyApp
import com.telrimex.watchmanager.utils.SPUtils

import org.json.JSONObject

/**
 * Notification listener (enabled by the user in the system settings, switched by
 * NotificationUtils.toggleNotificationListenerService). While forwarding is on it sends each posted
 * notification of a chosen app to the watch as Constants.SET_CODE_NOTIFY_MSG (50028) with msg
 * {packageName, appName, title, content, time}: over HTTP to the watch's serverAddress when it has
 * one, else over Bluetooth through BTConnectService.
 */
class NotifyService : NotificationListenerService() {
    private val TAG = "NotifyService"

    /** Last text sent per notification key, so a repost of the same content is not sent twice. */
    private val lastSent = HashMap<String, String>()

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        if (sbn == null) {
            return
        }
        val pkg = sbn.packageName
        if (!shouldForward(this, pkg)) {
            return
        }
        val notification = sbn.notification ?: return
        // Ongoing ones (music, calls in progress) and group summaries carry no new message.
        if (notification.flags and Notification.FLAG_ONGOING_EVENT != 0 ||
            notification.flags and Notification.FLAG_GROUP_SUMMARY != 0
        ) {
            return
        }
        val extras = notification.extras
        val title = extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""
        val content = (extras?.getCharSequence(Notification.EXTRA_BIG_TEXT)
            ?: extras?.getCharSequence(Notification.EXTRA_TEXT)
            ?: notification.tickerText)?.toString() ?: ""
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return
        }
        if (lastSent[sbn.key] == title + "\n" + content) {
            return
        }
        lastSent[sbn.key] = title + "\n" + content

        val msg = JSONObject()
        msg.put("packageName", pkg)
        msg.put("appName", getAppName(pkg))
        msg.put("title", title)
        msg.put("content", content)
        msg.put("time", sbn.postTime)
        val json = JSONObject()
        json.put("code", Constants.SET_CODE_NOTIFY_MSG)
        json.put("msg", msg)
        sendToWatch(json.toString())
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        sbn?.let { lastSent.remove(it.key) }
    }

    private fun getAppName(pkg: String): String {
        return try {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            pkg
        }
    }

    /** Same route as BaseActivity.sendCodeMsg: HTTP first, Bluetooth when that is not possible. */
    private fun sendToWatch(msg: String) {
        val serverAddress = try {
            SPUtils.getDevicePreference(this, SPUtils.getString(this, "lastDevMac"))?.serverAddress ?: ""
        } catch (e: Exception) {
            ""
        }
        if (TextUtils.isEmpty(serverAddress)) {
            sendByBt(msg)
            return
        }
        UploadUtils.uploadData(serverAddress, TransmissionUtil.TYPE_MSG, msg, "", null,
            object : UploadUtils.UploadCallback {
                override fun onStart() {
                }

                override fun onProgress(progress: Float) {
                }

                override fun onSuccess(response: String) {
                    Log.i(TAG, "notify sent: $response")
                }

                override fun onError(error: String) {
                    Log.e(TAG, "http send failed: $error")
                    sendByBt(msg)
                }
            })
    }

    private fun sendByBt(msg: String) {
        val app = application as? MyApp ?: return
        val btService = app.btService
        if (btService == null) {
            app.bindBtService()
            return
        }
        // Nothing is queued while the watch is away: a notification is only of use when it is new.
        if (btService.isConnectDevice()) {
            btService.sendMsg(msg)
        }
    }

    companion object {
        /**
         * True when forwarding is on (SPUtils.getAllowNotification) and pkg is one of the apps
         * switched on in NotificationSettingActivity, or is the default SMS app while SMS
         * forwarding (SPUtils.getSendSms) is on.
         */
        fun shouldForward(context: Context, pkg: String?): Boolean {
            if (pkg == null || pkg == context.packageName || !SPUtils.getAllowNotification(context)) {
                return false
            }
            if (SPUtils.getNotifyAppList(context).contains(pkg)) {
                return true
            }
            return SPUtils.getSendSms(context) && pkg == Telephony.Sms.getDefaultSmsPackage(context)
        }
    }
}
