/*
 * Shows the circle rules page in a WebView, with a progress bar and a status bar styled by
 * ImmersionBar. initView styles the status bar and configures the WebView and its progress client.
 * initData then loads the page, so the settings are already in place for that load. The back
 * button closes the screen, and onDestroy tears down the WebView.
 */
package com.privetor.yidian.ui.circle

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_convention.*

/**
 *
 * @Description:    圈子公约
 */
class ActCircleConvention : BaseVMActivity<BaseViewModel>(), OnLazyClickListener {
    // The qualified super call selects the OnLazyClickListener implementation of onClick, which
    // Kotlin requires when more than one supertype provides one.
    override fun onClick(view: View?) {
        super<OnLazyClickListener>.onClick(view)
    }

    override fun initView() {
        setStatusBar()
        initWebView()
    }

    override fun initData() {
        // The page address is read from the "circle.rule.url" system property, and the built-in
        // address is used when that property is unset.
        rule_web.loadUrl(System.getProperty("circle.rule.url", "https://cdn.yidian.net.cn/circle_rule.html"))
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        // statusBarDarkFont(true) draws dark status bar icons, and titleBar(title_layout) pads the
        // title layout so it is not drawn under the status bar.
        mImmersionBar?.statusBarDarkFont(true)?.titleBar(title_layout)?.init()
    }

    @SuppressLint("SetLiveDataExtKtx", "SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings: WebSettings = rule_web.getSettings()
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.defaultTextEncodingName = "utf-8"
        // Renders text at 250 percent of its normal size.
        webSettings.textZoom = 250
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.supportMultipleWindows()
        webSettings.setSupportMultipleWindows(false)
        webSettings.domStorageEnabled = true // 开启本地DOM存储
        webSettings.databaseEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setAppCacheEnabled(true)
        // The cache lives under the app's own cache directory.
        val appCachePath: String = rule_web.getContext().getCacheDir().getAbsolutePath()
        webSettings.setAppCachePath(appCachePath)
        rule_web.setWebChromeClient(object : WebChromeClient() {
            // The bar is made visible on every update. At 100 it is hidden and reset to 0, so a
            // later load starts from an empty bar.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                    progressBar.progress = 0
                }
                super.onProgressChanged(view, newProgress)
            }
        })

    }

    // The WebView is torn down after the base class's onDestroy. clearCache(false) drops only the
    // in-memory cache and keeps cached files on disk.
    override fun onDestroy() {
        super.onDestroy()
        destroyWebView()
    }
    private fun destroyWebView() {
        if (rule_web != null) {
            rule_web.clearCache(false)
            rule_web.destroy()
        }
    }


    override fun getLayoutResId() = R.layout.act_convention


}
