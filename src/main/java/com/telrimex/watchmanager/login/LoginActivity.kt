/*
 * Runs the sign-in screen. Typing in the phone and password fields is copied into fields by text
 * watchers, and the login button reads those fields rather than the views. Login first checks that
 * both values are filled in and that the agreement box is ticked, then calls LoginNetUtils.login.
 * On success it stores the token and profile through SPUtils, opens MainActivity and closes
 * itself; on failure it shows the error. Other taps open the forgot-password, register and web
 * pages, or toggle password visibility and the agreement box.
 */
package com.telrimex.watchmanager.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityLoginBinding
import com.telrimex.watchmanager.login.net.LoginNetUtils
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.ui.BaseActivity
import com.telrimex.watchmanager.ui.MainActivity
import com.telrimex.watchmanager.ui.WebActivity
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import org.json.JSONObject

/**
 * Description:    登录界面
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    private lateinit var viewBinding: ActivityLoginBinding
    /**
     * Kept in step with the phone field by its watcher, so it is also filled when the field is
     * prefilled in onCreate or onRestart; used for login, as the extra passed to other screens,
     * and as the prefix of stored keys.
     */
    private var phoneNum: String = ""
    private var psw: String = ""
    /**
     * Set only when a login starts, from the country code field, and only saved with the user
     * info; it is not passed to the login call.
     */
    private var countryCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.loginBtn.setOnClickListener(this)
        viewBinding.forgetBtn.setOnClickListener(this)
        viewBinding.register.setOnClickListener(this)
        viewBinding.showPsw.setOnClickListener(this)
        viewBinding.check.setOnClickListener(this)
        viewBinding.checkText.setOnClickListener(this)
        viewBinding.privacy.setOnClickListener(this)
        viewBinding.userPrivacy.setOnClickListener(this)

        // This watcher must be added before the field is prefilled below, or phoneNum would stay
        // empty until the user typed.
        viewBinding.phone.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                phoneNum = s.toString()
            }

        })

        viewBinding.psw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The visibility toggle is shown only while the password field has text and is
                // hidden, not gone, when it is empty.
                if(s != null && s.toString().isNotEmpty()){
                    viewBinding.showPsw.visibility = View.VISIBLE
                }else{
                    viewBinding.showPsw.visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                psw = s.toString()
            }
        })

        viewBinding.showPsw.setOnClickListener(this)
        // The key request is made only when online and nothing is stored under "key", so once it
        // has succeeded it is not made again; a failed request is ignored and retried on the next
        // onCreate.
        if(NetUtils.isNetworkConnected(this) && TextUtils.isEmpty(SPUtils.getString(this, "key", ""))){
            //没有发布公钥和时间戳
            LoginNetUtils.getKey(this, object : NetUtils.HttpCallBack<JSONObject>{
                override fun onSuccess(response: JSONObject) {
                    val publicKey = response.optString("publicKey")
                    val timeStamp = response.optLong("timestamp")
                    SPUtils.putString(this@LoginActivity, "key", publicKey)
                    SPUtils.putString(this@LoginActivity, "keyTime", timeStamp.toString())
                }

                override fun onFail(error: String) {
                }
            })
        }

        // The saved account fills the field only if it is still empty, so text restored by the
        // system is not overwritten.
        val phone = SPUtils.getUserAccount(this)

        if(TextUtils.isEmpty(viewBinding.phone.text.toString())){
            viewBinding.phone.setText(phone)
            viewBinding.phone.setSelection(phone.length)
        }

    }

    /**
     * Runs when returning from another screen such as registration; it refills an empty phone
     * field and, when a country code is stored, replaces the country code field.
     */
    override fun onRestart() {
        super.onRestart()
        val phone = SPUtils.getUserAccount(this)
        val code = SPUtils.getUserCountryCode(this)
        if(TextUtils.isEmpty(viewBinding.phone.text.toString())){
            viewBinding.phone.setText(phone)
            viewBinding.phone.setSelection(phone.length)
        }

        if(!TextUtils.isEmpty(code)){
            viewBinding.countryCode.setText(code)
            viewBinding.countryCode.setSelection(code.length)
        }
    }

    /**
     * The views are matched by identity, and check and checkText share one branch, so tapping
     * either the box or its label flips the same selected state.
     */
    override fun onClick(v: View) {
        when(v){
            viewBinding.loginBtn -> {
                executeLogin()
            }
            viewBinding.forgetBtn -> {
                startActivity(Intent(this, ForgetActivity::class.java).apply {
                    putExtra("phone", phoneNum)
                })
            }
            viewBinding.register -> {
                startActivity(Intent(this, RegisterActivity::class.java).apply {
                    putExtra("phone", phoneNum)
                })
            }
            // The selected state of the toggle view holds whether the password is shown as plain
            // text.
            viewBinding.showPsw -> {
                v.isSelected = !v.isSelected
                if(v.isSelected){
                    viewBinding.psw.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }else{
                    viewBinding.psw.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                //密码默认放在末尾
                viewBinding.psw.setSelection(viewBinding.psw.text.length)
            }
            viewBinding.check, viewBinding.checkText -> {
                viewBinding.check.isSelected = !viewBinding.check.isSelected
            }
            // The privacy page URL comes from the stored watch server info; the title comes from a
            // string resource.
            viewBinding.privacy -> {
                val watchServerInfo = SPUtils.getWatchServerInfo(this)
                startActivity(Intent(this, WebActivity::class.java).apply {
                    putExtra("url", watchServerInfo.privacyPolicy)
                    putExtra("title", getString(R.string.privacy_policy_title))
                })
            }
            viewBinding.userPrivacy -> {
                startActivity(Intent(this, WebActivity::class.java).apply {
                    putExtra("title", getString(R.string.user_policy))
                })
            }
        }
    }

    /**
     * Order of checks: empty fields first, then the agreement; each failure shows one toast and
     * stops before any loading dialog or request.
     */
    private fun executeLogin() {
        if(!checkParam()){
            return
        }
        if(!viewBinding.check.isSelected){
            MyToast.showShortToast(this, gs(R.string.privacy_agreement))
            return
        }

        // The country code is read at tap time, so it matches what was on screen when login was
        // pressed.
        countryCode = viewBinding.countryCode.text.toString()
        showLoading(R.string.logining, false)
        // Both callbacks wrap their UI work in runOnUiThread, so it runs on the main thread
        // whichever thread delivers the result, and both close the loading dialog.
        LoginNetUtils.login(this, this.phoneNum, this.psw, object : NetUtils.HttpCallBack<JSONObject>{
            override fun onSuccess(response: JSONObject) {
                val token = response.optString("token")
                val expiresIn = response.optLong("expiresIn")

                // The token data is stored under keys built from the account, e.g. account 5551234
                // gives 5551234_token, so each account keeps its own entries.
                SPUtils.putString(this@LoginActivity, "account", phoneNum)
                SPUtils.putString(this@LoginActivity, "${phoneNum}_token", token)
                SPUtils.putString(this@LoginActivity, "${phoneNum}_expiresIn", expiresIn.toString())
                // The login time is stored in seconds, next to expiresIn, so later code can
                // compare the two.
                SPUtils.putLong(this@LoginActivity, "${phoneNum}_loginTime", System.currentTimeMillis() / 1000)
                MyLog.i("debug_test", "$phoneNum -- $expiresIn")

                val user = response.optJSONObject("user")
                // The token is saved whether or not the response has a "user" object; the profile
                // fields only when it does.
                val userBean = SPUtils.getUserInfo(this@LoginActivity)
                if(null != user){
                    val userId = user.optString("userId")
                    val name = user.optString("userName")
                    val avatarUrl = user.optString("avatarUrl")
                    val email = user.optString("email")
                    userBean.userId = userId
                    userBean.name = name
                    userBean.avatarUrl = avatarUrl
                    userBean.email = email
                }
                userBean.token = token
                userBean.expiresIn = expiresIn
                userBean.account = phoneNum
                userBean.countryCode = countryCode
                SPUtils.saveUserInfo(this@LoginActivity, userBean)
                runOnUiThread {
                    MyToast.showShortToast(this@LoginActivity, gs(R.string.login_success))
                    cancelLoading()
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // finish removes the login screen, so going back from MainActivity does not
                    // return here.
                    finish()
                }
            }

            override fun onFail(error: String) {
                runOnUiThread {
                    cancelLoading()
                    MyToast.showShortToast(this@LoginActivity, error)
                }
            }

        })
    }


    /**
     * Checks only for empty text, phone before password; whitespace-only input passes.
     */
    private fun checkParam(): Boolean {
        if(TextUtils.isEmpty(phoneNum)){
            MyToast.showShortToast(this, R.string.input_phone_tip)
            return false
        }

        if(TextUtils.isEmpty(psw)){
            MyToast.showShortToast(this, R.string.input_psw_tip)
            return false
        }

        return true
    }

    private fun showSelectAvatarDialog() {
    }

}
