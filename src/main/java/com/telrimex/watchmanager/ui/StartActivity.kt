/*
 * Acts as the launch screen and chooses between asking for privacy consent and going straight on.
 * On first run, when the stored show_privacy flag is false, it shows a two-button bottom dialog
 * with styled policy text. The first callback starts BTConnectService, saves the flag and opens
 * the next screen, and the second callback only finishes. On later runs it starts the service,
 * treats a stored non-empty token as logged in, and after 1.5 seconds opens MainActivity or
 * LoginActivity. Pending delayed work on the handler is cleared in onDestroy.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityStartBinding
import com.telrimex.watchmanager.login.LoginActivity
import com.telrimex.watchmanager.service.BTConnectService
import com.telrimex.watchmanager.utils.SPUtils
import com.telrimex.watchmanager.widget.TwoBtnBottomDialog

class StartActivity : FragmentActivity() {
    private lateinit var viewBinding: ActivityStartBinding
    /**
     * The handler is bound to the main looper, so the delayed navigation runs on the UI thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var bottomDialog: TwoBtnBottomDialog? = null
    /**
     * Set only on the path where consent was already given. On the dialog path it stays false, so
     * the first callback always opens LoginActivity.
     */
    private var isUserLogin = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        viewBinding = ActivityStartBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // The default of false makes a missing flag count as no consent yet.
        if (!SPUtils.getBoolean(this, "show_privacy", false)) {
            showPrivacyDialog()
        } else {
            startForegroundService(Intent(this, BTConnectService::class.java))

            val loginInfo = SPUtils.getUserInfo(this)
            // TextUtils.isEmpty treats both null and "" as empty, so only a real token counts as
            // logged in.
            if (!TextUtils.isEmpty(loginInfo.token)) {
                if (!TextUtils.isEmpty(loginInfo.token)) {
                    isUserLogin = true
                }
                MyLog.i("token", loginInfo.account)
            }

            // finish() after starting the next screen removes this screen from the back stack.
            mHandler.postDelayed({
                startActivity(
                    Intent(
                        this,
                        if (isUserLogin) MainActivity::class.java else LoginActivity::class.java
                    )
                )
                finish()
            }, 1500)
        }
    }

    override fun onDestroy() {
        // Clearing all callbacks stops the 1500 ms navigation if the activity is destroyed before
        // the delay ends.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showPrivacyDialog() {
        val title = getString(R.string.privacy_title)
        val content = getString(R.string.privacy_policy)
        val privacyString = getPrivacyString(content)
        bottomDialog =
            TwoBtnBottomDialog(title, privacyString, {
                startForegroundService(Intent(this, BTConnectService::class.java))
                SPUtils.putBoolean(this, "show_privacy", true)
                startActivity(
                    Intent(
                        this,
                        if (isUserLogin) MainActivity::class.java else LoginActivity::class.java
                    )
                )
                finish()
            }, {
                finish()
            })
        // The dialog is shown through the fragment manager under the tag "privacy".
        bottomDialog!!.show(supportFragmentManager, "privacy")
    }

    /**
     * For each title, this styles the whole title at its first match in content, making it
     * orange, dp_20 in size and clickable.
     */
    private fun getPrivacyString(content: String): SpannableString {
        val spannableString = SpannableString(content)
        var pos: Int

        // 用户协议
        val userPolicyStr = getString(R.string.user_policy)
        // Only the first occurrence is styled. If the user-policy title is missing, the plain
        // string is returned right away, so the privacy-policy title is not styled either.
        pos = content.indexOf(userPolicyStr)
        if (pos < 0) {
            return spannableString
        }
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(this@StartActivity, WebActivity::class.java)
                // This link passes only a title to WebActivity, while the privacy link below also
                // passes a url from the stored server info.
                intent.putExtra("title", getString(R.string.user_policy))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                // super is not called here, so only the color changes and ClickableSpan's default
                // underline and link color are not applied.
                ds.color = Color.parseColor("#ff9e09")
            }
        }, pos, pos + userPolicyStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The size span covers the same range as the click span. For example, a title of length 14
        // found at index 5 is styled from 5 to 19, end exclusive, and the dp_20 dimension is
        // truncated to whole pixels.
        spannableString.setSpan(
            AbsoluteSizeSpan(resources.getDimension(R.dimen.dp_20).toInt()),
            pos,
            pos + userPolicyStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 隐私政策
        val privacyPolicyStr = getString(R.string.privacy_policy_title)
        pos = content.indexOf(privacyPolicyStr)
        // When this title is absent, the string is returned with just the user-policy styling.
        if (pos >= 0) {
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    val intent = Intent(this@StartActivity, WebActivity::class.java)
                    intent.putExtra("url", SPUtils.getWatchServerInfo(this@StartActivity).privacyPolicy)
                    intent.putExtra("title", getString(R.string.privacy_policy_title))
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#ff9e09")
                }
            }, pos, pos + privacyPolicyStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(
                AbsoluteSizeSpan(resources.getDimension(R.dimen.dp_20).toInt()),
                pos,
                pos + privacyPolicyStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannableString
    }
}
