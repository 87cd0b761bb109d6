/*
 * Shows the user's stored profile (name, account and avatar) and sends taps on the settings rows
 * to other screens. onCreateView inflates the binding. onViewCreated then sets up the click
 * handlers and the version label once for each view. onResume reads the user info again from
 * preferences and redraws it each time the fragment comes back, so changes saved on another screen
 * appear. The four web rows open WebActivity with a URL taken from stored server info.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.telrimex.btlib.utils.Util
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.UserBean
import com.telrimex.watchmanager.databinding.FragmentSettingBinding
import com.telrimex.watchmanager.utils.ClickEffect
import com.telrimex.watchmanager.utils.SPUtils

class UserFragment : BaseFragment() {
    private lateinit var viewBinding: FragmentSettingBinding
    /**
     * Cached copy of the stored profile, replaced in both onViewCreated and onResume; showUserInfo
     * reads only this field.
     */
    private var userBean : UserBean?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentSettingBinding.inflate(inflater)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated as well as on every return to the foreground, so this is where
        // the avatar is loaded.
        userBean = SPUtils.getUserInfo(context)
        showUserInfo()
    }

    private fun showUserInfo() {
        // Skips drawing if the view has not been inflated yet.
        if (!::viewBinding.isInitialized) return
        viewBinding.info.text = userBean?.name
        viewBinding.account.text = userBean?.account
        // Prefer the remote avatar, fall back to the locally stored one
        if (!TextUtils.isEmpty(userBean!!.avatarUrl) && userBean!!.avatarUrl!="null") {
            Glide.with(this).load(userBean!!.avatarUrl).error(R.mipmap.icon_user)
                .into(viewBinding.userAvatar)
        } else if (!TextUtils.isEmpty(userBean!!.localAvatarPath)) {
            Glide.with(this).load(userBean!!.localAvatarPath).error(R.mipmap.icon_user)
                .into(viewBinding.userAvatar)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::viewBinding.isInitialized) return
        // Name and account are set here and again in onResume; the avatar is set only in onResume.
        userBean = SPUtils.getUserInfo(context)
        viewBinding.info.text = userBean?.name
        viewBinding.account.text = userBean?.account
        ClickEffect.setClickEffectAlpha(viewBinding.info)
        ClickEffect.setClickEffectAlpha(viewBinding.privacy)
        ClickEffect.setClickEffectAlpha(viewBinding.help)
        ClickEffect.setClickEffectAlpha(viewBinding.advice)
        ClickEffect.setClickEffectAlpha(viewBinding.problem)
        ClickEffect.setClickEffectAlpha(viewBinding.about)
        viewBinding.infoLayout.setOnClickListener {
            startActivity(Intent(activity, InfoActivity::class.java))
        }
        // Label is the "about" string, then the app name, a space and the version name, e.g. about
        // text + app name + " " + version.
        viewBinding.about.text = gs(R.string.about) + resources.getString(R.string.app_name) + " " + Util.getVersionName(activity)
        viewBinding.privacy.setOnClickListener {
            val intent = Intent(activity, WebActivity::class.java)
            // Server info is read when the row is tapped, not when the view is built, so the
            // latest saved URL is used.
            intent.putExtra("url", SPUtils.getWatchServerInfo(activity).privacyPolicy)
            intent.putExtra("title",gs(R.string.privacy_policy_title))
            startActivity(intent)
        }
        viewBinding.help.setOnClickListener {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", SPUtils.getWatchServerInfo(activity).userManual)
            intent.putExtra("title",gs(R.string.user_manual))
            startActivity(intent)
        }
        viewBinding.advice.setOnClickListener {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", SPUtils.getWatchServerInfo(activity).userPolicy)
            intent.putExtra("title",gs(R.string.feedback))
            startActivity(intent)
        }
        viewBinding.problem.setOnClickListener {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", SPUtils.getWatchServerInfo(activity).commonProblem)
            intent.putExtra("title",gs(R.string.common_problem))
            startActivity(intent)
        }
        viewBinding.about.setOnClickListener {
            startActivity(Intent(activity,AboutActivity::class.java))
        }
    }

    /**
     * Connection changes do not alter anything on this screen.
     */
    override fun onNetConnectStateChange(isConnect: Boolean) {

    }

}
