package com.telrimex.watchmanager.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityWebViewBinding
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils

/**
 * Shows a web page: extra "title" for the title bar, optional extra "url". Without a url (the
 * user-agreement links) it opens the user policy page of the stored watch server info.
 */
class WebActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityWebViewBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.title.text = intent.getStringExtra("title") ?: ""
        viewBinding.titleBar.back.setOnClickListener { finish() }

        var url = intent.getStringExtra("url")
        if (TextUtils.isEmpty(url)) {
            url = SPUtils.getWatchServerInfo(this).userPolicy
        }
        val webView = viewBinding.wvWebview
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open inside this page, not in a browser.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // The page's own title is used only when the caller gave none.
                if (TextUtils.isEmpty(intent.getStringExtra("title")) && !TextUtils.isEmpty(title)) {
                    viewBinding.titleBar.title.text = title
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            webView.visibility = View.GONE
            MyToast.show(this, gs(R.string.no_data))
        } else {
            webView.loadUrl(url!!)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back steps through the page history first.
        if (viewBinding.wvWebview.canGoBack()) {
            viewBinding.wvWebview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        viewBinding.wvWebview.destroy()
        super.onDestroy()
    }
}
