package com.privetor.yidian.base

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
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

import me.imid.swipebacklayout.lib.app.SwipeBackActivity

/**
 * Base activity that wires an optional view model, layout setup, prompt overlay, loading dialog,
 * toasts, analytics and Glide pausing into the activity lifecycle; subclasses fill in the abstract
 * init hooks called from onCreate.
 */
abstract class BaseVMActivity<VM : BaseViewModel> : SwipeBackActivity(),
    LifecycleObserver {
    /**
     * Stays null when providerVMClass returns null, so every use goes through safe calls or null
     * checks.
     */
    var mViewModel: VM? = null
    val mContext: BaseVMActivity<VM> = this
    private var mLoadingDialog: LoadingDialogView? = null
    var mImmersionBar: ImmersionBar? = null
    var tvPromptText: TextView? = null
    var ivPromptIcon: ImageView? = null
    var layPrompt: RelativeLayout? = null
    private var promptTask: Runnable? = null
    /**
     * Subclasses must make this false before super.onCreate runs if they set their own content
     * view; otherwise getLayoutResId is inflated.
     */
    var isLoadView: Boolean = true

    private var toast: Toast? = null
    var refreshDataTv: TextView? = null

    var refreshTv: TextView? = null
    /**
     * Fetches the view model from this activity's ViewModelStore, so the same instance comes back
     * after a configuration change; nothing happens when providerVMClass gives null.
     */
    private fun initVM() {
        providerVMClass().let {
            if (it != null) {
                mViewModel = ViewModelProvider(this).get(it)
                // The view model observes this activity's lifecycle.
                mViewModel?.let(lifecycle::addObserver)
            }
        }
    }

    open fun providerVMClass(): Class<VM>? {
        return null
    }

    /**
     * Only the argument's class is used, and NewInstanceFactory builds through a no-argument
     * constructor, so the returned object can be a different instance from the one passed in.
     */
    open fun provider(viewModel: ViewModel): ViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(viewModel.javaClass)
    }

    /**
     * The order matters: initVM must precede startObserve so mViewModel exists, and initPrompt
     * runs after initView; ARouter injection comes last, so injected fields are not yet set inside
     * initView, initData or initListener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isLoadView) {
            setContentView(getLayoutResId())
        }
        initVM()//初始化vm容器
        startObserve()
        initView()//初始化界面
        initPrompt()
        initData()
        initListener()
        ARouter.getInstance().inject(this)
    }

    abstract fun getLayoutResId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun initListener()
    /**
     * Observes the view model's exception LiveData only when both exist; null emissions are
     * skipped and each non-null one reaches onError.
     */
    open fun startObserve() {
        if (mViewModel != null && mViewModel!!.mException != null) {
            mViewModel!!.mException!!.observe(this, Observer { e: Throwable? ->
                e?.let {
                    onError(it)
                }
            })
        }
    }

    open fun onError(e: Throwable) {}
    /**
     * Returns early if a dialog is already showing; otherwise it builds a fresh cancelable dialog
     * each time.
     */
    open fun showLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) return
        }
        mLoadingDialog = LoadingDialogView.Builder(this).create()
        if (mLoadingDialog != null) {
            mLoadingDialog!!.setCancelable(true)
            mLoadingDialog!!.show()
        }
    }

    /**
     * Skips a destroyed activity; the dismiss is posted to the UI thread, and clearing the field
     * there lets the next showLoading create a new dialog.
     */
    open fun cancelLoading() {
        if (isDestroyed) {
            return
        }
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) {
                runOnUiThread {
                    mLoadingDialog?.dismiss()
                    mLoadingDialog = null
                }
            }
        }
    }

    /**
     * Analytics session tracking and Glide image requests follow the activity's resume and pause.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        Glide.with(applicationContext).resumeRequests()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        Glide.with(applicationContext).pauseRequests()
    }

    /**
     * Every finish, including back navigation, plays the slide-out-to-the-right transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.in_from_left,
            R.anim.out_to_right
        )
    }

    /**
     * Unregisters the view model observer before the framework teardown.
     */
    override fun onDestroy() {
        mViewModel?.let(lifecycle::removeObserver)
        super.onDestroy()
    }

    /**
     * Forces fontScale back to 1.0, so a system font scale of 1.3 yields scaledDensity equal to
     * density and sp sizes render like dp.
     */
    override fun getResources(): Resources {
        var resources = super.getResources()
        val configuration = resources.configuration
        val metrics = resources.displayMetrics
        /**
         * 在这里设置字体大小不跟随系统字体大小调节
         */
        if (configuration.fontScale != 1.0F) {
            configuration.fontScale = 1.0F
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val localContext = createConfigurationContext(configuration)
                resources = localContext.resources
                metrics.scaledDensity = metrics.density * configuration.fontScale
            } else {
                resources.updateConfiguration(configuration, metrics)
            }
        }
        return resources
    }

    /**
     * cancelToast runs first and nulls the field, so each call inflates a new custom centered
     * toast holding this message; empty or null text shows nothing.
     */
    open fun showToast(msg: String?) {
        cancelToast()
        if (TextUtils.isEmpty(msg)) {
            return
        }
        if (toast == null) {
            val view =
                LayoutInflater.from(PriveTorApplication.mContext.applicationContext)
                    .inflate(R.layout.ease_layout_toast_black, null)
            val textView = view.findViewById<TextView>(R.id.toast_text)
            textView.text = msg
            toast = Toast(PriveTorApplication.mContext.applicationContext).apply {
                setGravity(Gravity.CENTER, 0, 0)
                duration = Toast.LENGTH_SHORT
                setView(view)
                show()
            }
        }
        if (!msg.isNullOrBlank()) {

            toast?.show()
        }
    }

    open fun cancelToast() {
        if (toast != null) {
            toast!!.cancel()
            toast = null
        }
    }

    /**
     * These views may be absent from a layout, leaving the fields null; every prompt method then
     * returns or does nothing.
     */
    protected open fun initPrompt() {
        layPrompt = findViewById<RelativeLayout>(com.hyphenate.easeui.R.id.layPrompt)
        ivPromptIcon = findViewById<ImageView>(com.hyphenate.easeui.R.id.ivPromptIcon)
        tvPromptText = findViewById<TextView>(com.hyphenate.easeui.R.id.tvPromptText)
        refreshTv = findViewById(R.id.tv1)
        refreshDataTv = findViewById(R.id.refresh_data_tv)
        layPrompt?.visibility = View.GONE
        refreshTv?.setOnClickListener {
            onRefreshWorkPrompt()
        }
        refreshDataTv?.setOnClickListener {
            onRefreshDataPrompt()
        }
    }

    /**
     * Shorthand that uses the default "no data" text.
     */
    open fun showNoData(@DrawableRes drawableId: Int) {
        showNoData("暂无数据", drawableId)
    }

    /**
     * Sets the refresh button's label to nextMsg; like the other prompt methods it stores its
     * Runnable in promptTask, so only the latest pending post can be cancelled.
     */
    open fun showNoData(msg: String?, nextMsg: String?, @DrawableRes drawableId: Int) {
        if (layPrompt == null) {
            return
        }
        // The prompt state is applied after 500 ms. A hidePrompt called within that window removes
        // this pending post.
        layPrompt?.postDelayed(Runnable {
            refreshTv?.text = nextMsg
            tvPromptText?.text = msg
            ivPromptIcon?.setImageResource(drawableId)
            layPrompt?.visibility = View.VISIBLE
        }.also { promptTask = it }, 500)
    }

    /**
     * Plain empty state: the refresh button is hidden and only text and icon show.
     */
    open fun showNoData(msg: String?, @DrawableRes drawableId: Int) {
        if (layPrompt == null) {
            return
        }
        layPrompt?.postDelayed(Runnable {
            refreshTv?.visibility = View.GONE
            tvPromptText?.text = msg
            ivPromptIcon?.setImageResource(drawableId)
            layPrompt?.visibility = View.VISIBLE
        }.also { promptTask = it }, 500)
    }


    /**
     * Shows the data-refresh button and hides the network-refresh button, so taps reach
     * onRefreshDataPrompt.
     */
    open fun showRefreshNoData(msg: String?, @DrawableRes drawableId: Int) {
        if (layPrompt == null) {
            return
        }
        layPrompt?.postDelayed(Runnable {
            refreshTv?.visibility = View.GONE
            tvPromptText?.text = msg
            ivPromptIcon?.setImageResource(drawableId)
            layPrompt?.visibility = View.VISIBLE
            refreshDataTv?.visibility = View.VISIBLE
            refreshTv?.visibility = View.GONE
        }.also { promptTask = it }, 500)
    }

    /**
     * Shows the prompt only when no network is available; otherwise nothing happens.
     */
    open fun showNoNetWork() {
        if (!NetWorkUtils.isNetworkAvailable(this@BaseVMActivity)) {
            showNoNetWork("没有网络整个世界都很安静")
        }
    }

    /**
     * Uses the fixed no-network icon and leaves only the network-refresh button visible, so taps
     * reach onRefreshWorkPrompt.
     */
    open fun showNoNetWork(msg: String?) {
        if (layPrompt == null) {
            return
        }
        layPrompt?.postDelayed(Runnable {
            tvPromptText?.text = msg
            ivPromptIcon?.setImageResource(R.mipmap.ic_no_net)
            layPrompt?.visibility = View.VISIBLE
            refreshDataTv?.visibility = View.GONE
            refreshTv?.visibility = View.VISIBLE
        }.also { promptTask = it }, 500)
    }

    /**
     * Empty hooks that subclasses override to reload after a prompt button is tapped.
     */
    open fun onRefreshWorkPrompt() {
    }

    open fun onRefreshDataPrompt() {
    }

    /**
     * Cancels a prompt still waiting in its 500 ms delay before checking visibility, so a pending
     * show is stopped even while the overlay is hidden.
     */
    open fun hidePrompt() {
        promptTask?.let { layPrompt?.removeCallbacks(it) }
        if (layPrompt == null || layPrompt!!.visibility == View.GONE) {
            return
        }
        tvPromptText?.text = ""
        // A resource id of 0 clears the icon.
        ivPromptIcon?.setImageResource(0)
        layPrompt?.visibility = View.GONE
    }

    /**
     * The field is made focusable and focused first, since the input method shows the keyboard
     * only for a focused view.
     */
    open fun openSoftInput(edit: EditText) {
        edit.isFocusable = true
        edit.isFocusableInTouchMode = true
        edit.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, 0)
    }

    /**
     * Uses the field's window token, so the keyboard closes for whichever window hosts that field.
     */
    open fun hideSoftInput(edit: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            edit.windowToken,
            0
        )
    }

    /**
     * Sends a media scanner broadcast for the file path so the system media index picks up the
     * file.
     */
    open fun updateLivePhoto(filePath: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(File(filePath))
        sendBroadcast(intent)
    }

}
