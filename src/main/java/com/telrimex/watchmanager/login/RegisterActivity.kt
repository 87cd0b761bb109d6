/*
 * Runs the sign-up screen. It collects a phone number, country code, password and confirmation, an
 * SMS code and an optional avatar, then sends them through LoginNetUtils.register. Every tap goes
 * through the single onClick dispatcher. The avatar takes its own path: picker results with
 * request codes 1001 and 1002 start a 256x256 crop, and the crop comes back as request 69. That
 * result goes to uploadImage, whose success stores the server URL in the avatar field that
 * executeRegister later sends. The account and country code are written to SPUtils before the
 * register request is made.
 */
package com.telrimex.watchmanager.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.bumptech.glide.Glide
import com.hbzhou.open.flowcamera.util.ReplaceImageByCrop
import com.lxj.xpopup.XPopup
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityRegisterBinding
import com.telrimex.watchmanager.login.net.LoginNetUtils
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.ui.BaseActivity
import com.telrimex.watchmanager.ui.WebActivity
import com.telrimex.watchmanager.utils.FileDownloader
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import org.json.JSONObject
import java.io.File

/**
 * Acts as the click listener for its own views, so onClick tells them apart by comparing view
 * references.
 */
class RegisterActivity : BaseActivity(), View.OnClickListener {
    private lateinit var viewBinding: ActivityRegisterBinding
    private val TAG = "RegisterActivity"
    /**
     * Holds the avatar URL returned by a successful upload. It stays empty until then and is
     * passed to register as it is, so registration can proceed without an avatar.
     */
    private var avatar = ""
    /**
     * Starts from the "phone" intent extra, if there is one, and is overwritten with the trimmed
     * field text when an SMS code is requested.
     */
    private var phone = ""
    /**
     * Mirrors the SMS code field after each edit, through the watcher set up in onCreate.
     */
    private var smsCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = gs(R.string.register)
        // A view keeps only one click listener, so the later setOnClickListener(this) replaces
        // this lambda; both routes end in finish().
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }
        viewBinding.avatar.setOnClickListener(this)
        viewBinding.titleBar.back.setOnClickListener(this)
        viewBinding.check.setOnClickListener(this)
        viewBinding.checkText.setOnClickListener(this)
        viewBinding.privacy.setOnClickListener(this)
        viewBinding.userPrivacy.setOnClickListener(this)
        viewBinding.titleBar.title.text = resources.getString(R.string.register)
        // TextUtils.isEmpty is true for null as well as "", so the !! below is reached only with a
        // non-empty extra.
        val ph = intent.getStringExtra("phone")
        if (!TextUtils.isEmpty(ph)) {
            this.phone = ph!!
            viewBinding.phone.setText(phone)
        }
        // Asks for READ_PHONE_STATE behind a tip dialog. A denial only shows a toast, and the
        // screen stays usable.
        showPermissionTipDialog(gs(R.string.login_permission_tip),
                gs(R.string.login_permission), object : BaseActivity.PermissionCallback {
            override fun onPermissionGranted() {
            }

            override fun onPermissionDenied() {
                MyToast.show(this@RegisterActivity, gs(R.string.login_permission_fail))
            }
        }, "android.permission.READ_PHONE_STATE")
        // Shows the eye toggle only while the password field has text, and hides it again once the
        // field is emptied.
        viewBinding.psw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    viewBinding.showPsw.visibility = View.INVISIBLE
                } else {
                    viewBinding.showPsw.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        viewBinding.confirmPsw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    viewBinding.showConfirmPsw.visibility = View.INVISIBLE
                } else {
                    viewBinding.showConfirmPsw.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Copies the final text after each edit rather than in onTextChanged, so the field reads
        // the same as the stored value.
        viewBinding.smsCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                smsCode = s.toString()
            }
        })
        // Replaces the earlier setOnClickListener(this) on the avatar. The dialog it opens is the
        // same one as in onClick's avatar branch.
        viewBinding.avatar.setOnClickListener {
            XPopup.Builder(this)
                    .asCustom(CaptureOrPictureDialog(this, 1))
                    .show()
        }
        viewBinding.showPsw.setOnClickListener(this)
        viewBinding.showConfirmPsw.setOnClickListener(this)
        viewBinding.sendSms.setOnClickListener(this)
        viewBinding.register.setOnClickListener(this)
    }

    /**
     * Uses when with view subjects, which compares by equality; for views that means identity, so
     * each branch matches exactly one bound view.
     */
    override fun onClick(v: View) {
        when (v) {
            viewBinding.avatar -> {
                XPopup.Builder(this)
                        .asCustom(CaptureOrPictureDialog(this, 1))
                        .show()
            }

            viewBinding.titleBar.back -> {
                finish()
            }

            // Selected means visible. HideReturnsTransformationMethod shows the characters and
            // PasswordTransformationMethod masks them. The cursor is then put back at the end of
            // the text.
            viewBinding.showPsw -> {
                viewBinding.showPsw.isSelected = !viewBinding.showPsw.isSelected
                if (viewBinding.showPsw.isSelected) {
                    viewBinding.psw.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    viewBinding.psw.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                viewBinding.psw.setSelection(viewBinding.psw.text.length)
            }

            viewBinding.showConfirmPsw -> {
                viewBinding.showConfirmPsw.isSelected = !viewBinding.showConfirmPsw.isSelected
                if (viewBinding.showConfirmPsw.isSelected) {
                    viewBinding.confirmPsw.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    viewBinding.confirmPsw.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                viewBinding.confirmPsw.setSelection(viewBinding.confirmPsw.text.length)
            }

            // checkParam returns true when something is missing, so a true result aborts. The
            // agreement checkbox must also be selected. The loading dialog opens before
            // executeRegister, which closes it itself on every early return.
            viewBinding.register -> {
                if (checkParam()) return
                if (!viewBinding.check.isSelected) {
                    MyToast.showShortToast(this, gs(R.string.privacy_agreement))
                } else {
                    showLoading(R.string.execute_register,false)
                    executeRegister()
                }
            }

            viewBinding.sendSms -> {
                // isSendCode comes from BaseActivity; while it is true, taps on this button do
                // nothing.
                if (isSendCode) return
                val counterCode = viewBinding.counterCode.text.toString()
                if (TextUtils.isEmpty(counterCode)) {
                    MyToast.showShortToast(this, gs(R.string.country_code_cannot_be_empty))
                } else {
                    phone = viewBinding.phone.text.toString().trim()
                    // Passes three callbacks to getImageCode. The second puts the original label
                    // back on the button, and the third shows whatever string it is given as the
                    // button text.
                    getImageCode(phone, counterCode, {}, {
                        viewBinding.sendSms.text = getString(R.string.send_sms_code)
                    }, {
                        viewBinding.sendSms.text = it
                    })
                }
            }

            // The box and its label toggle the same selected flag, so tapping either one counts as
            // agreeing.
            viewBinding.check, viewBinding.checkText -> {
                viewBinding.check.isSelected = !viewBinding.check.isSelected
            }

            viewBinding.privacy -> {
                // Takes the privacy policy URL from the server info stored in SPUtils and opens it
                // in WebActivity.
                val mContext = this as Context
                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("url", SPUtils.getWatchServerInfo(mContext).privacyPolicy)
                intent.putExtra("title", getString(R.string.privacy_policy_title))
                startActivity(intent)
            }

            viewBinding.userPrivacy -> {
                // Puts only a title into the intent, without the "url" extra that the privacy
                // branch adds.
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("title", this.getString(R.string.user_policy))
                startActivity(intent)
            }
        }
    }

    /**
     * Checks run in order: passwords match, then checkPsw accepts the format. For example,
     * "abc123" against "abc124" shows psw_not_same, closes the loading dialog and sends nothing.
     * The account and country code are saved to the stored user info before the request, so they
     * persist even when registration fails.
     */
    private fun executeRegister() {
        val account = viewBinding.phone.text.toString()
        val countryCode = viewBinding.counterCode.text.toString()
        val psw = viewBinding.psw.text.toString()
        val confirmPsw = viewBinding.confirmPsw.text.toString()
        val smsCode = viewBinding.smsCode.text.toString()
        if (confirmPsw != psw) {
            MyToast.showShortToast(this, R.string.psw_not_same)
            cancelLoading()
            return
        }
        // 判断密码格式
        if (!checkPsw(confirmPsw)) {
            MyToast.showShortToast(this, gs(R.string.psw_format_error))
            cancelLoading()
            return
        }
        val mContext = this as Context
        val userInfo = SPUtils.getUserInfo(mContext)
        userInfo.account = account
        userInfo.countryCode = countryCode
        SPUtils.saveUserInfo(mContext, userInfo)
        LoginNetUtils.register(mContext,
                psw, account, countryCode, avatar, smsCode,
                object : NetUtils.HttpCallBack<JSONObject> {
                    override fun onSuccess(response: JSONObject) {
                        // The isFinishing check skips the toast and finish when the activity is
                        // already closing. On success the loading dialog is not cancelled here;
                        // the activity finishes instead.
                        if (!isFinishing) {
                            runOnUiThread {
                                MyToast.showShortToast(this@RegisterActivity, R.string.register_success)
                                finish()
                            }
                        }
                    }

                    // On failure the server's error text is shown and the loading dialog is
                    // closed, leaving the form as it was so the user can try again.
                    override fun onFail(error: String) {
                        if (!isFinishing) {
                            runOnUiThread {
                                MyToast.showShortToast(this@RegisterActivity, error)
                                cancelLoading()
                            }
                        }
                    }
                })
    }


    /**
     * Returns true when the input is invalid, the reverse of its name. Nothing is trimmed, so a
     * field of spaces counts as filled. The country code is not checked here.
     */
    private fun checkParam(): Boolean {
        val account = viewBinding.phone.text.toString()
        val psw = viewBinding.psw.text.toString()
        val confirmPsw = viewBinding.confirmPsw.text.toString()
        val smsCode = viewBinding.smsCode.text.toString()
        return if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psw)
                || TextUtils.isEmpty(confirmPsw) || TextUtils.isEmpty(smsCode)) {
            MyToast.showShortToast(this, R.string.input_info_tip)
            true
        } else {
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK, such as a cancelled picker or crop, are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // crop result
                69 -> {
                    val photoPath = ReplaceImageByCrop.out_uri.path
                    if (TextUtils.isEmpty(photoPath)) {
                        MyToast.showShortToast(this, gs(R.string.pic_error))
                    } else {
                        uploadImage(photoPath!!)
                    }
                }

                // Turns the returned content URI into a file path through FileDownloader and crops
                // from that file into getAvatarUri for the stored account. The !! on the account
                // throws when SPUtils has none.
                1001 -> {
                    if (data == null) {
                        MyToast.showShortToast(this, gs(R.string.pic_error))
                        return
                    }
                    val uri = data.data
                    val baseImageUri = uri
                    var photoPath = FileDownloader.getFileAbsolutePath(this as Context, baseImageUri)
                    MyLog.i(TAG, "photoPath: $photoPath")
                    if (TextUtils.isEmpty(photoPath)) {
                        MyToast.showShortToast(this, gs(R.string.pic_error))
                    } else {
                        val account = SPUtils.getUserAccount(this)
                        ReplaceImageByCrop.startCrop(this, Uri.fromFile(File(photoPath!!)), 256,
                                256, getAvatarUri(account!!))
                    }
                }

                // Takes a file path from the "path" extra instead of a URI. data!! throws when the
                // result carries no intent.
                1002 -> {
                    val photoPath = data!!.getStringExtra("path")
                    if (TextUtils.isEmpty(photoPath)) {
                        MyToast.showShortToast(this, gs(R.string.pic_error))
                        return
                    }
                    MyLog.i(TAG, "photoPath: $photoPath")
                    if (TextUtils.isEmpty(photoPath)) {
                        MyToast.showShortToast(this, gs(R.string.pic_error))
                    } else {
                        val account = SPUtils.getUserAccount(this)
                        ReplaceImageByCrop.startCrop(this, Uri.fromFile(File(photoPath!!)), 256,
                                256, getAvatarUri(account!!))
                    }
                }
            }
        }
    }

    /**
     * Shows the local image right away, falling back to icon_user if it can't be loaded. It saves
     * localAvatarPath before uploading, so the local path stays stored even if the upload fails.
     */
    private fun uploadImage(photoPath: String) {
        Glide.with(this).load(photoPath).error(R.mipmap.icon_user).into(viewBinding.avatar)
        showLoading(R.string.uploading_avatar, false)
        val mContext = this as Context
        val userBean = SPUtils.getUserInfo(mContext)
        userBean.localAvatarPath = photoPath
        SPUtils.saveUserInfo(mContext, userBean)
        LoginNetUtils.uploadUserAvatar(mContext, photoPath,
                object : NetUtils.HttpCallBack<String> {
                    // Only cancelLoading is posted to the UI thread. Storing the URL in userBean,
                    // the avatar field and SPUtils happens on the callback's own thread. When the
                    // activity is finishing, none of this runs and the URL is discarded.
                    override fun onSuccess(response: String?) {
                        if (!isFinishing) {
                            runOnUiThread {

                                cancelLoading()
                            }
                            userBean.avatarUrl = response!!
                            avatar = response
                            SPUtils.saveUserInfo(this@RegisterActivity, userBean)
                        }
                    }

                    // A failed upload leaves avatar at its previous value, empty unless an earlier
                    // upload succeeded, so registration can still go ahead.
                    override fun onFail(error: String?) {
                        if (!isFinishing) {
                            runOnUiThread {
                                cancelLoading()
                                MyToast.showShortToast(this@RegisterActivity, error)
                            }
                        }
                    }
                })
    }
}
