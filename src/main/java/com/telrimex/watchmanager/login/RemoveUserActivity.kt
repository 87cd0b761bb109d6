/*
 * Lets the signed-in user delete their account. It shows the stored account and requests an SMS
 * code through getImageCode. After the confirmation dialog is accepted, it sends the stored token
 * and the typed code through LoginNetUtils.removeUser. On success it wipes the per-account login
 * keys and last-device keys in SPUtils, clears the watch server info, drops the Bluetooth link and
 * posts UnbindDeviceEvent. Two seconds later it closes every activity and opens LoginActivity; on
 * failure it hides the loading indicator and toasts the error.
 */
package com.telrimex.watchmanager.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.telrimex.btlib.event.UnbindDeviceEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityRemoveUserBinding
import com.telrimex.watchmanager.login.net.LoginNetUtils
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.ui.BaseActivity
import com.telrimex.watchmanager.utils.AppManager
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class RemoveUserActivity : BaseActivity(), View.OnClickListener {
    private lateinit var viewBinding: ActivityRemoveUserBinding

    private var smsCode = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityRemoveUserBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.remove_user)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }
        viewBinding.phone.text = SPUtils.getUserAccount(this)

        viewBinding.sendSms.setOnClickListener(this)
        viewBinding.removeUser.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v) {
            viewBinding.sendSms -> {
                // Taps are ignored while the inherited isSendCode flag is set, so a second code
                // request is not fired on top of a running one.
                if (isSendCode) {
                    return
                }
                // The first callback does nothing, the second puts the send_sms_code label back on
                // the button, and the third writes whatever string it receives onto the button.
                getImageCode(SPUtils.getUserAccount(this), SPUtils.getUserCountryCode(this),{ },{
                    viewBinding.sendSms.text = getString(R.string.send_sms_code)
                }, {
                    viewBinding.sendSms.text = it
                })
            }
            viewBinding.removeUser -> {
                // Nothing is sent to the server until the dialog's confirm callback runs.
                showTipDialog(gs(R.string.remove_user), gs(R.string.remove_user_tip)) {
                    showLoading(R.string.removing, false)
                    // The code is passed exactly as typed, so an empty field goes out as an empty
                    // string.
                    LoginNetUtils.removeUser(
                        this,
                        SPUtils.getUserInfo(this).token, viewBinding.smsCode.text.toString(),

                        object :
                            NetUtils.HttpCallBack<JSONObject> {
                            override fun onSuccess(t: JSONObject) {
                                // Keys are the account plus a suffix, so account 12345 clears
                                // "12345_token", sets "12345_expiresIn" to "0" and sets
                                // "12345_loginTime" to 0.
                                val userInfo = SPUtils.getUserInfo(this@RemoveUserActivity)
                                SPUtils.putString(
                                    this@RemoveUserActivity,
                                    userInfo.account + "_token",
                                    ""
                                )
                                SPUtils.putString(
                                    this@RemoveUserActivity,
                                    userInfo.account + "_expiresIn",
                                    "0"
                                )
                                SPUtils.putLong(this@RemoveUserActivity, userInfo.account + "_loginTime", 0)
                                // These are the same two keys AiWallPaperFragment checks, so after
                                // removal its generate card shows the bind-watch tip.
                                SPUtils.putString(
                                    this@RemoveUserActivity,
                                    "lastDevName",
                                    ""
                                )
                                SPUtils.putString(
                                    this@RemoveUserActivity,
                                    "lastDevMac",
                                    ""
                                )
                                SPUtils.clearWatchServerInfo(this@RemoveUserActivity)
                                btService!!.cancelConnect()
                                EventBus.getDefault().post(UnbindDeviceEvent())
                                // The teardown waits 2000 ms on the clicked view's handler, and
                                // the loading indicator stays up until then.
                                v.postDelayed(
                                    {
                                        cancelLoading()
                                        // Every activity tracked by AppManager is closed before
                                        // LoginActivity starts, so Back cannot return to the
                                        // logged-in screens.
                                        AppManager.getAppManager().finishAllActivity()
                                        startActivity(Intent(this@RemoveUserActivity, LoginActivity::class.java))
                                        finish()
                                    }, 2000
                                )
                            }

                            override fun onFail(error: String) {
                                // The callback may arrive off the main thread, so the UI work is
                                // posted to it.
                                runOnUiThread {
                                    cancelLoading()
                                    MyToast.show(
                                        this@RemoveUserActivity,
                                        error
                                    )
                                }
                            }
                        })

                }
            }
        }
    }
}
