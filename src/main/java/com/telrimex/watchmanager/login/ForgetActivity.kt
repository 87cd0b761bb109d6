/*
 * Lets the user set a new password in one of two modes chosen by the isResetPsw extra: a reset
 * using the phone number plus an SMS code, or a change that sends the stored token with the old
 * password. onCreate fixes the mode, which fields are shown, and the phone, token and country code
 * used by later requests. The text watchers keep the eye toggles and smsCode in step with their
 * fields. Every button goes through onClick, which validates with checkParam before calling
 * LoginNetUtils; the callbacks return to the UI thread to close the loading dialog and report the
 * result.
 */
package com.telrimex.watchmanager.login

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityForgetBinding
import com.telrimex.watchmanager.login.net.LoginNetUtils
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.ui.BaseActivity
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import org.json.JSONObject

// 更改密码，登录时忘记密码
class ForgetActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate before any listener is registered, so every listener and onClick can use it.
     */
    private lateinit var viewBinding: ActivityForgetBinding
    /**
     * True selects the SMS reset flow and false the old-password change flow; it is set once in
     * onCreate and read by checkParam and the reset button.
     */
    private var isResetPsw: Boolean = false
    private var phone: String = ""
    private var token: String = ""
    private var countryCode: String = ""
    /**
     * Mirrors the SMS code field after each edit; it stays empty until the user types, which
     * checkParam treats as a missing code.
     */
    private var smsCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityForgetBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        //获取手机状态权限
        showPermissionTipDialog(gs(R.string.login_permission_tip), gs(R.string.login_permission), object: BaseActivity.PermissionCallback{
            // A grant needs no action, and a refusal below only shows a toast, so the screen stays
            // usable without READ_PHONE_STATE.
            override fun onPermissionGranted() {
            }

            override fun onPermissionDenied() {
                MyToast.show(this@ForgetActivity, gs(R.string.login_permission_fail))
            }

        }, Manifest.permission.READ_PHONE_STATE)
        // A missing extra defaults to true, so opening the screen without it gives the
        // forgotten-password flow.
        isResetPsw = intent.getBooleanExtra("isResetPsw", true)
        viewBinding.titleBar.title.setText(if (isResetPsw) gs(R.string.forget_psw) else gs(R.string.change_code))
        viewBinding.titleBar.back.setOnClickListener { finish() }
        // The number typed on the login screen comes as the "phone" extra; else the stored account.
        viewBinding.phone.setText(intent.getStringExtra("phone").takeUnless { it.isNullOrEmpty() } ?: SPUtils.getUserAccount(this))
        // Each mode shows only the extra field its request needs: the SMS code for a reset, the
        // old password for a change; the new password field is left visible in both.
        if (isResetPsw) {
            viewBinding.smsCodeLayout.visibility = View.VISIBLE
            viewBinding.oldPswLayout.visibility = View.GONE
        } else {
            viewBinding.smsCodeLayout.visibility = View.GONE
            viewBinding.oldPswLayout.visibility = View.VISIBLE
        }
        // Requests use the number shown when the screen opens, so editing that field does not
        // change which account is sent.
        phone = viewBinding.phone.text.toString()
        // Read once here: the token goes with the change request and the country code with the SMS
        // code request.
        token = SPUtils.getUserToken(this)
        countryCode = SPUtils.getUserCountryCode(this)
        viewBinding.resetBtn.setOnClickListener(this)
        viewBinding.showPsw.setOnClickListener(this)
        viewBinding.showOldPsw.setOnClickListener(this)
        viewBinding.oldPsw.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                // The eye toggle is shown only while there is text to reveal; INVISIBLE rather
                // than GONE keeps its space in the layout.
                if (!s.isNullOrEmpty()) {
                    viewBinding.showOldPsw.visibility = View.VISIBLE
                } else {
                    viewBinding.showOldPsw.visibility = View.INVISIBLE
                }
            }

        })
        viewBinding.newPsw.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                // Same rule for the new password's eye toggle.
                if (!s.isNullOrEmpty()) {
                    viewBinding.showPsw.visibility = View.VISIBLE
                } else {
                    viewBinding.showPsw.visibility = View.INVISIBLE
                }
            }

        })
        viewBinding.smsCode.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Copied after every change, deletions included, so smsCode matches the field
                // whenever the reset button is pressed.
                smsCode = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        viewBinding.sendSms.setOnClickListener(this)
    }

    /**
     * 验证参数
     */
    private fun checkParam(): Boolean {
        // Returns true when input is invalid, after a toast for the first problem found, so
        // callers stop on true. In reset mode only the SMS code is checked here, and the new
        // password is checked later in onClick. In change mode an empty old password is caught
        // before the new one goes through checkPsw.
        if (isResetPsw) {
            if (TextUtils.isEmpty(smsCode)) {
                //请填写验证码
                MyToast.showShortToast(this, gs(R.string.input_sms_code_tip))
                return true
            }
        } else {
            if (TextUtils.isEmpty(viewBinding.oldPsw.text.toString())) {
                MyToast.showShortToast(this, gs(R.string.old_psw_format_error))
                return true
            } else if (!checkPsw(viewBinding.newPsw.text.toString())) {
                MyToast.showShortToast(this, gs(R.string.psw_format_error))
                return true
            }
        }
        return false
    }

    /**
     * 处理点击事件
     */
    override fun onClick(v: View) {
        // isSelected holds the toggle state: selected shows plain text through
        // HideReturnsTransformationMethod, unselected masks it again.
        if (v == viewBinding.showPsw) {
            viewBinding.showPsw.isSelected = !viewBinding.showPsw.isSelected
            if (viewBinding.showPsw.isSelected) {
                viewBinding.newPsw.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                viewBinding.newPsw.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method moves the cursor to the start, so it is put back
            // at the end of the text.
            viewBinding.newPsw.setSelection(viewBinding.newPsw.text.length)
        } else if (v == viewBinding.showOldPsw) {
            viewBinding.showOldPsw.isSelected = !viewBinding.showOldPsw.isSelected
            if (viewBinding.showOldPsw.isSelected) {
                viewBinding.oldPsw.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                viewBinding.oldPsw.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            viewBinding.oldPsw.setSelection(viewBinding.oldPsw.text.length)
        } else if (v == viewBinding.sendSms) {
            // No new request is made while isSendCode is set.
            if (isSendCode) return
             // The first callback does nothing; the second restores the button label when the code
             // request ends, and the third writes whatever text it receives onto the button.
             getImageCode(phone, countryCode, {
             }, {
                 //获取完验证码重置button文字
                 viewBinding.sendSms.text = getString(R.string.send_sms_code)
             }, {
                 viewBinding.sendSms.text = it
             })
        } else if (v == viewBinding.resetBtn) {
            // A true result means checkParam already showed its toast, so the click ends here.
            if (checkParam()) return
            if (isResetPsw) {
                val psw = viewBinding.newPsw.text.toString()
                // checkParam skips the new password in reset mode, so its format is checked here
                // before anything is sent.
                if (!checkPsw(psw)) {
                    MyToast.showShortToast(this, gs(R.string.psw_format_error))
                    return
                }
                showLoading(R.string.reseting_psw)
                // Sends the phone captured in onCreate, the new password and the SMS code; no
                // token is sent in this mode.
                LoginNetUtils.resetPassword(
                    this, phone,
                    psw, smsCode, 
                    object: NetUtils.HttpCallBack<JSONObject> {
                        override fun onSuccess(response: JSONObject) {
                            // Work is posted to the UI thread so the loading dialog and toasts are
                            // touched only there, whatever thread the callback runs on.
                            runOnUiThread {
                                cancelLoading()
                                MyToast.showShortToast(
                                    this@ForgetActivity, gs(R.string.reseting_psw_suc)
                                )
                                // After a reset the screen calls handleLogout, while the change
                                // branch only finishes.
                                handleLogout()
                            }
                        }

                        override fun onFail(error: String) {
                            runOnUiThread {
                                cancelLoading()
                                // The error string from the callback is shown unchanged.
                                MyToast.showShortToast(this@ForgetActivity, error)
                            }
                        }
                    })
            } else {
                // The change request authenticates with the stored token and the old password; no
                // SMS code is sent.
                showLoading(R.string.changing_psw)
                val oldPsw = viewBinding.oldPsw.text.toString()
                val newPsw = viewBinding.newPsw.text.toString()
                LoginNetUtils.updateUserPassword(
                    this, token, 
                    oldPsw, newPsw, 
                    object: NetUtils.HttpCallBack<JSONObject> {
                        override fun onSuccess(response: JSONObject) {
                            runOnUiThread {
                                cancelLoading()
                                MyToast.showShortToast(
                                    this@ForgetActivity, gs(R.string.changing_psw_suc)
                                )
                                // A successful change just closes the screen.
                                finish()
                            }
                        }

                        override fun onFail(error: String) {
                            runOnUiThread {
                                cancelLoading()
                                MyToast.showShortToast(this@ForgetActivity, error)
                            }
                        }
                    })
            }
        }
    }

}
