/*
 * Base activity that runs a fixed start-up order in onCreate. That order sets the optional layout,
 * gets the view model, starts error observation, calls the subclass hooks for views, prompt, data
 * and listeners, and ends with ARouter injection. The view model is added as a lifecycle observer
 * when it is created and removed in onDestroy. A shared prompt layout shows empty or no-network
 * states after a 500 ms delay, and hidePrompt clears it. The class also keeps at most one loading
 * dialog and one centred toast, forces font scale to 1, and pauses analytics and Glide along with
 * the activity.
 */
package com.privetor.yidian.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.widget.LoadingDialogView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent

import java.io.File

/**
 * VM must extend BaseViewModel. mViewModel stays null unless providerVMClass is overridden to
 * return a class.
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity(), LifecycleObserver {
    var layPrompt: RelativeLayout? = null

    var ivPromptIcon: ImageView? = null
    var tvPromptText: TextView? = null
    var refresh_tv: TextView? = null
    /**
     * Holds the Runnable last posted by the three-argument showNoData, so hidePrompt can remove it
     * before it runs.
     */
    private var promptTask: Runnable? = null

    /**
     * 状态栏
     */
    var mImmersionBar: ImmersionBar? = null

    private var mLoadingDialog: LoadingDialogView? = null

    var mViewModel: VM? = null

    val mContext = this

    /**
     * 是否需要重新设置布局
     */
    var isLoadView = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When isLoadView is false, getLayoutResId is not used, and initPrompt looks up the prompt
        // views in whatever content the subclass has set.
        if (isLoadView) {
            setContentView(getLayoutResId())
        }
        // initVM must run before startObserve so that mViewModel exists. Fields injected by
        // ARouter are set only after initView, initData and initListener have run.
        initVM()
        startObserve()
        initView()
        initPrompt()
        initData()
        initListener()

        ARouter.getInstance().inject(this)
    }

    private fun initVM() {
        // With the default null class nothing is created, and every mViewModel?. call in this
        // class is skipped.
        providerVMClass()?.let {
            mViewModel = ViewModelProvider(this).get(it)
            // The view model observes this activity's lifecycle.
            mViewModel?.let(lifecycle::addObserver)
        }
    }


    /**
     * Only the argument's class is used: the result is the instance that this activity's store
     * holds for that class, created with NewInstanceFactory if it is missing.
     */
    open fun provider(viewModel: ViewModel) : ViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            viewModel.javaClass
        )
    }

    open fun providerVMClass(): Class<VM>? {
        return null
    }

    open fun startObserve() {
        mViewModel?.run {
            // Each non-null value posted to mException reaches onError. Null values are ignored.
            mException?.observe(this@BaseActivity, Observer {
                it?.let { e -> onError(e) }
            })
        }
    }

    /**
     * 获取布局
     */
    abstract fun getLayoutResId(): Int

    /**
     * 初始化view
     */
    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    /**
     * 初始化空布局
     */
    protected open fun initPrompt() {
        // Any of these ids missing from the layout leaves its field null, and the later ?. calls
        // skip it.
        layPrompt = findViewById(com.hyphenate.easeui.R.id.layPrompt)
        ivPromptIcon = findViewById(com.hyphenate.easeui.R.id.ivPromptIcon)
        tvPromptText = findViewById(com.hyphenate.easeui.R.id.tvPromptText)
        refresh_tv = findViewById(R.id.refresh_tv)

        layPrompt?.visibility = View.GONE

        ivPromptIcon?.setOnClickListener {
            onClickPrompt()
        }

        tvPromptText?.setOnClickListener {
            onClickPrompt()
        }

        refresh_tv?.setOnClickListener {
            onClickPrompt()
        }
    }

    /**
     * 空视图
     *
     * @param id Int
     */
    open  fun showNoData(id: Int) {
        // Uses the default message, empty text for refresh_tv, and the given image resource.
        showNoData("暂无数据", "", id)
    }

    /**
     * 点击空视图
     */
    open fun onClickPrompt() {
    }

    /**
     * 空视图
     *
     * @param msg String
     * @param nextMsg String
     * @param id Int
     */
    open fun showNoData(msg: String?, nextMsg: String?, id: Int) {
        // Without a prompt layout nothing is scheduled.
        if (layPrompt == null) return
        // The prompt appears 500 ms later. hidePrompt removes this pending post.
        layPrompt?.postDelayed(Runnable {
            refresh_tv?.setText(nextMsg)
            tvPromptText?.setText(msg)
            ivPromptIcon?.setImageResource(id)
            layPrompt?.visibility = View.VISIBLE
        }.also { promptTask = it },500)

    }

    /**
     * 空视图
     *
     * @param msg String
     * @param id Int
     */
    open fun showNoData(msg: String?, id: Int) {
        if (layPrompt == null) return
        // This overload hides refresh_tv. Its Runnable is not stored in promptTask, so hidePrompt
        // cannot remove it.
        layPrompt?.postDelayed({
            refresh_tv?.visibility = View.GONE
            tvPromptText?.setText(msg)
            ivPromptIcon?.setImageResource(id)
            layPrompt?.visibility = View.VISIBLE
        },500)

    }

    /**
     * 空视图
     *
     */
    open fun showNoNetWork() {
        // The prompt is shown only when NetWorkUtils reports no network. Otherwise the call does
        // nothing.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            showNoNetWork(getString(R.string.net_no_txt))
        }
    }

    /**
     * 空视图
     *
     * @param msg String
     */
    open fun showNoNetWork(msg: String?) {
        if (layPrompt == null) return
        layPrompt?.postDelayed({
            tvPromptText?.setText(msg)
            ivPromptIcon?.setImageResource(R.mipmap.ic_no_net)
            layPrompt?.visibility = View.VISIBLE
        },500)

    }

    /**
     * 隐藏空布局
     */
    open fun hidePrompt() {
        if (layPrompt == null) return
        // Removing the pending post before the GONE check means a show that is still queued is
        // dropped even while the layout is hidden.
        promptTask?.let { layPrompt?.removeCallbacks(it) }
        if (layPrompt?.visibility == View.GONE) return
        tvPromptText?.setText("")
        // A resource id of 0 clears the image.
        ivPromptIcon?.setImageResource(0)
        layPrompt?.visibility = View.GONE
    }

    open fun showLoading() {
        // A call while a dialog is showing returns at once. Otherwise a new dialog is built and
        // replaces the old reference.
        if (mLoadingDialog?.isShowing == true) {
            return
        }
        mLoadingDialog = LoadingDialogView.Builder(this).create()
        if (mLoadingDialog != null) {
            mLoadingDialog!!.setCancelable(true)
            if (mLoadingDialog != null) {
                mLoadingDialog!!.show()
            }
        }
    }

    open fun cancelLoading() {
        if (!this.isDestroyed) {
            if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
                // The dismiss is posted to the UI thread, so callers on other threads can use this
                // method. The isShowing check runs on the calling thread, and nothing happens once
                // the activity is destroyed.
                runOnUiThread {
                    mLoadingDialog?.dismiss()
                    mLoadingDialog = null
                }
            }
        }
    }

    open fun openSoftInput(edit: EditText) {
        edit.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, 0)
    }

    open fun hideSoftInput(edit: EditText){
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
    }

    open fun onError(e: Throwable) {
    }

    open fun updateLivePhoto(filePath: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(filePath)
        val uri = Uri.fromFile(file)
        intent.data = uri
        this.sendBroadcast(intent)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        Glide.with(
            applicationContext
        ).resumeRequests()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        Glide.with(
            applicationContext
        ).pauseRequests()
    }


    override fun onDestroy() {
        // The view model is removed before super.onDestroy, mirroring the addObserver call in
        // initVM.
        mViewModel?.let(lifecycle::removeObserver)
        super.onDestroy()
    }

    override fun getResources(): Resources {
        var res = super.getResources()
        val config = res.configuration
        val dm = res.displayMetrics
        // Example: with a system font scale of 1.3, config.fontScale becomes 1. Resources then
        // come from a configuration context, and scaledDensity equals density, for instance 3.0
        // becomes 3.0. At a scale of exactly 1, the original resources are returned unchanged.
        if (config.fontScale != 1f) {
            config.fontScale = 1f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val context = createConfigurationContext(config)
                res = context.resources
                dm.scaledDensity = dm.density * config.fontScale
            } else {
                res.updateConfiguration(config, dm)
            }
        }
        return res
    }

    private var toast : Toast? = null
    open fun showToast(msg: String?) {
        // cancelToast sets toast to null, so the null branch always runs and each call builds a
        // new Toast.
        cancelToast()
        if(toast==null){
            // The application context is used for both inflation and the Toast, so the toast does
            // not hold this activity.
            val  inflater = LayoutInflater.from(PriveTorApplication.mContext.applicationContext)
            val view = inflater.inflate(R.layout.ease_layout_toast_black, null)
            view.findViewById<TextView>(R.id.toast_text).setText(msg)
            toast = Toast(PriveTorApplication.mContext.applicationContext)
            toast?.let {
                it.setGravity(Gravity.CENTER, 0, 0);
                it.duration = Toast.LENGTH_SHORT
                it.view = view
            }
        }
        // For a null or blank msg the toast is built but not shown. It stays in the field until
        // the next cancelToast.
        if(!msg.isNullOrBlank()) toast?.show()
    }

    open fun cancelToast(){
        if(toast!=null){
            toast!!.cancel()
            toast = null
        }
    }
}
