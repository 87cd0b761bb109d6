/*
 * Shows the app version and links to the privacy policy and user agreement in WebActivity. It
 * clears the cache after a confirmation and checks for app updates. The inner TipDialog is a
 * bottom popup that runs the supplied listener on confirm and then dismisses itself. The
 * cache-size label is filled on create and refreshed after a clear.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.btlib.utils.Util
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.AppUpdateInfo
import com.telrimex.watchmanager.databinding.ActivityAboutBinding
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.utils.CacheDataManager
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils

class AboutActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }
        viewBinding.titleBar.title.text = resources.getString(R.string.about)
        viewBinding.version.text = Util.getVersionName(this)
        viewBinding.privacy.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            // The privacy URL comes from the watch server info stored in SPUtils.
            intent.putExtra("url", SPUtils.getWatchServerInfo(this).privacyPolicy)
            intent.putExtra("title", resources.getString(R.string.privacy_policy_title))
            startActivity(intent)
        }
        viewBinding.userAgreement.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.user_agreement_title))
            startActivity(intent)
        }
        viewBinding.clear.setOnClickListener {
            XPopup.Builder(this).apply {
                asCustom(
                    TipDialog(resources.getString(R.string.warm), resources.getString(R.string.clear_cache_tip))
                    {
                        // The trailing lambda becomes the dialog's View.OnClickListener and runs
                        // only when confirm is tapped.
                        CacheDataManager.clearAllCache(this@AboutActivity)
                        MyToast.showShortToast(
                            this@AboutActivity,
                            resources.getString(R.string.clear_cache_success)
                        )
                        // The size is read again after the clear, so the label shows what remains.
                        viewBinding.cache.text = CacheDataManager.getTotalCacheSize(this@AboutActivity)
                    }
                ).show()
            }
        }
        viewBinding.checkUpdate.setOnClickListener {
            // When offline, only the net_error toast is shown and no request is made.
            if (NetUtils.isNetworkConnected(this)) {
                NetUtils.checkAppUpdate(this, object : NetUtils.HttpCallBack<AppUpdateInfo> {
                    override fun onSuccess(t: AppUpdateInfo) {
                        // The dialog is posted to the UI thread because the callback may arrive
                        // off it.
                        runOnUiThread { showAppUpdateDialog(t) }
                    }

                    // Any failure, whatever its error text, is shown to the user as "no update".
                    override fun onFail(error: String) {
                        MyToast.showShortToast(this@AboutActivity, resources.getString(R.string.no_update))
                    }
                })
            } else {
                MyToast.showShortToast(this, resources.getString(R.string.net_error))
            }
        }
        viewBinding.cache.text = CacheDataManager.getTotalCacheSize(this)

    }

    inner class TipDialog(val title: String, val tip: String, val onClickListener: View.OnClickListener) :
        BottomPopupView(this@AboutActivity) {

        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_info
        }

        override fun onCreate() {
            super.onCreate()
            findViewById<View>(R.id.cancel).setOnClickListener {
                dismiss()
            }
            findViewById<View>(R.id.confirm).setOnClickListener {
                // The listener receives the confirm view and runs before the popup closes.
                onClickListener.onClick(it)
                dismiss()
            }
            // The texts are set in onCreate, after the popup layout has been inflated.
            findViewById<TextView>(R.id.info).text = tip
            findViewById<TextView>(R.id.title).text = title
        }
    }
}
