/*
 * Shows one of two agreement pages in a WebView, chosen by the boolean "isUser" intent extra.
 * initView sets up the status bar and configures the WebView with its progress client, and
 * initData sets the title and loads the page. The page URL is a base taken from the "cdn.rule.url"
 * system property, or a fixed default when it is unset, with a fixed file name appended. The back
 * icon finishes the activity, and onDestroy clears the WebView's cache and destroys it.
 */
package com.privetor.yidian.ui.login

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

class ActUserRule : BaseVMActivity<BaseViewModel>(), OnLazyClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.act_convention
    }

    private var isUser = false

    override fun initView() {
        setStatusBar()
        initWebView()
    }

    override fun initData() {
        // A missing extra reads as false, so the privacy page is the default.
        isUser = intent.getBooleanExtra("isUser",false)
        if(isUser){
            title_tv.text = "用户协议"
            // The file name is appended directly to the base, so an overriding base URL must end
            // with a slash, as the default one does.
            rule_web.loadUrl(System.getProperty("cdn.rule.url", "https://cdn.sample-app.example/") + "user_rule.html")
        }else{
            title_tv.text = "隐私协议"
            rule_web.loadUrl(System.getProperty("cdn.rule.url", "https://cdn.sample-app.example/") + "privacy_rule.html")
        }

    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.back_iv -> {finish()}
        }
    }


    private fun setStatusBar(){
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    private fun initWebView() {
        rule_web.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
            // Text renders at 250% of its normal size, and users cannot change this because zoom
            // is turned off below.
            textZoom = 250
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setAppCacheEnabled(true)
            // The app cache lives in the app's private cache directory, which the system may
            // clear.
            val appCacheDir = rule_web.context.cacheDir
            setAppCachePath(appCacheDir.absolutePath)
        }
        // Shows the progress bar while the page loads and hides it when done
        rule_web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = newProgress
                // At 100 the bar is hidden and reset to 0, so it starts from empty on the next
                // load.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                    progressBar.progress = 0
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyWebView()
    }

    private fun destroyWebView() {
        if (rule_web != null) {
            // Passing false clears only the RAM cache, so the cached files on disk remain.
            rule_web.clearCache(false)
            rule_web.destroy()
        }
    }
}
