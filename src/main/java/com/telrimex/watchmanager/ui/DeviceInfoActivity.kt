/*
 * Shows the bound watch's details and lets the user unbind it. On creation it sends code 10001
 * through sendCodeMsg, and each response re-renders the detail fields; onResume renders them too.
 * Rendering reads device data through getDevicePreference, which returns data only when the stored
 * user's bindDeviceMac matches the saved "lastDevMac". The name and icon are filled once, from
 * stored user info and watch server info. Unbinding clears stored device data, cancels the
 * connection, posts UnbindDeviceEvent and, 2000 ms later, opens MainActivity and finishes.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.event.DevicePreference
import com.telrimex.btlib.event.UnbindDeviceEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.UserBean
import com.telrimex.watchmanager.databinding.ActivityDeviceInfoBinding
import com.telrimex.watchmanager.utils.SPUtils
import org.greenrobot.eventbus.EventBus

class DeviceInfoActivity : BaseActivity() {

    private val TAG = "DeviceInfoActivity"
    private lateinit var viewBinding: ActivityDeviceInfoBinding

    private var userBean: UserBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityDeviceInfoBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.device_info)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }

        sendCodeMsg(10001, object :BtBase.SendMsgCallback{
            override fun onSendSuc(msg: String) {
                MyLog.i(TAG, "sendCodeMsg onSendSuc-------- $msg")
            }

            override fun onSendFail(reason: String) {
                MyLog.i(TAG, "sendCodeMsg onSendFail-------- $reason")
            }

            // runOnUiThread moves showInfo's view writes to the main thread, whichever thread
            // delivers the response.
            override fun onResponse(msg: String) {
                MyLog.i(TAG, "sendCodeMsg onResponse-------- $msg")
                runOnUiThread {
                    showInfo()
                }
            }
        })

        userBean = SPUtils.getUserInfo(this)
        viewBinding.deviceName.text = userBean?.name
        val watchServerInfo = SPUtils.getWatchServerInfo(this)
        // The server's picture URL wins over the user's avatar; if both are empty, the icon keeps
        // its layout default.
        if (!TextUtils.isEmpty(watchServerInfo.pictureUrl)) {
            Glide.with(this).load(watchServerInfo.pictureUrl).into(viewBinding.deviceIcon)
        } else if (!TextUtils.isEmpty(userBean!!.avatarUrl)) {
            Glide.with(this).load(userBean!!.avatarUrl).into(viewBinding.deviceIcon)
        }

        viewBinding.unbindBtn.setOnClickListener {
            showTipDialog(
                title = gs(R.string.unbind),
                tip = gs(R.string.unbind_tip),
                confirmListener = View.OnClickListener {
                    // The saved last-device keys and the watch server info are cleared before the
                    // connection is cancelled and the unbind event is posted.
                    SPUtils.putString(this, "lastDevName", "")
                    SPUtils.putString(this, "lastDevMac", "")
                    SPUtils.clearWatchServerInfo(this)
                    getBtService()?.cancelConnect()

                    EventBus.getDefault().post(UnbindDeviceEvent())

                    // The loading popup stays up until the delayed block below finishes the
                    // activity.
                    XPopup.Builder(this).asLoading(gs(R.string.unbinging)).show()
                    viewBinding.unbindBtn.postDelayed({
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }, 2000)
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        showInfo()
    }

    private fun showInfo() {
        val devicePreference = getDevicePreference()
        if (devicePreference != null) {
            // For example, a battery value of 85 shows as "85%".
            viewBinding.battery.text = "${devicePreference.common!!.battery}%"
            viewBinding.type.text = devicePreference.common!!.model
            viewBinding.version.text = devicePreference.common!!.version
            viewBinding.mac.text = devicePreference.common!!.mac
        }
    }

    /**
     * With a service present and matching MACs, the service's live preference is used, or else the
     * one stored under lastDevMac. Otherwise it returns null, and showInfo leaves the fields
     * unchanged.
     */
    private fun getDevicePreference(): DevicePreference? {
        val lastDevMac = SPUtils.getString(this, "lastDevMac", "")
        val userBean = SPUtils.getUserInfo(this)
        if (getBtService() != null && (userBean.bindDeviceMac == lastDevMac)) {
            val btDevicePreference = getBtService()!!.devicePreference
            // Fall back to the stored preference only when the service has none
            return btDevicePreference ?: SPUtils.getDevicePreference(this, lastDevMac)
        } else {
            return null
        }
    }
}
