/*
 * Abstract fragment base that inflates the subclass layout, optionally gets a ViewModel from a
 * class the subclass supplies, and then runs a fixed setup order once the view exists: view model,
 * views, prompt overlay, data and observers. It keeps at most one loading dialog and one custom
 * toast reference at a time. It drives a prompt overlay for empty, refreshable-empty and
 * no-network states, each posted 500 ms later and remembered in promptTask so hidePrompt can
 * cancel it. Keyboard helpers wrap InputMethodManager.
 */
package com.privetor.yidian.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.widget.LoadingDialogView
import com.gyf.immersionbar.ImmersionBar

abstract class BaseVMFragment<VM : BaseViewModel> : Fragment() {

    private var toast: Toast? = null

    private var mLoadingDialog: LoadingDialogView? = null

    /**
     * The getter is renamed on the JVM because the property's default getter would have the same
     * signature as the explicit getMViewModel below; writes stay limited to subclasses.
     */
    @get:JvmName("mViewModelValue")
    var mViewModel: VM? = null
        protected set

    // Callers read it as mViewModel or getMViewModel().
    fun getMViewModel(): VM? = mViewModel

    /**
     * As a JvmField it generates no accessors, so the explicit getMImmersionBar and
     * setMImmersionBar below do not clash with it; the same holds for layPrompt.
     */
    @JvmField var mImmersionBar: ImmersionBar? = null

    @JvmField var layPrompt: RelativeLayout? = null
    /**
     * Holds the runnable posted by the most recent show method; a later show call replaces this
     * reference, and hidePrompt removes only the runnable stored here.
     */
    private var promptTask: Runnable? = null
    private var ivPromptIcon: ImageView? = null
    private var tvPromptText: TextView? = null
    private var refreshTv: TextView? = null
    private var refreshDataTv: TextView? = null


    fun getLayPrompt(): RelativeLayout? {
        return layPrompt
    }

    fun setLayPrompt(layPrompt: RelativeLayout?) {
        this.layPrompt = layPrompt
    }

    fun getIvPromptIcon(): ImageView? {
        return ivPromptIcon
    }

    fun setIvPromptIcon(ivPromptIcon: ImageView?) {
        this.ivPromptIcon = ivPromptIcon
    }

    fun getTvPromptText(): TextView? {
        return tvPromptText
    }

    fun setTvPromptText(tvPromptText: TextView?) {
        this.tvPromptText = tvPromptText
    }

    fun getRefreshTv(): TextView? {
        return refreshTv
    }

    fun setRefreshTv(refreshTv: TextView?) {
        this.refreshTv = refreshTv
    }

    fun getRefreshDataTv(): TextView? {
        return refreshDataTv
    }

    fun setRefreshDataTv(refreshDataTv: TextView?) {
        this.refreshDataTv = refreshDataTv
    }

    fun getMImmersionBar(): ImmersionBar? {
        return mImmersionBar
    }

    fun setMImmersionBar(mImmersionBar: ImmersionBar?) {
        this.mImmersionBar = mImmersionBar
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initVM runs first so initView and initData can already use mViewModel; initPrompt runs
        // after initView, and observers are attached last with viewLifecycleOwner.
        initVM()
        initView()
        initPrompt()
        initData()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }




    protected abstract fun getLayoutResId(): Int

    protected abstract fun initView()
    protected abstract fun initData()


    /**
     * Forwards only non-null exceptions to onError; when no view model was created nothing is
     * observed. Overrides should call super to keep this forwarding.
     */
    open fun startObserve() {
        mViewModel?.mException?.observe(viewLifecycleOwner) {
            if (it != null) {
                onError(it)
            }
        }
    }

    /**
     * With a null class from providerVMClass, mViewModel stays null. The ViewModel is scoped to
     * this fragment and registered as a lifecycle observer of the fragment's lifecycle.
     */
    private fun initVM() {
        providerVMClass()?.let {
            mViewModel = ViewModelProvider(this).get(it)
            if (mViewModel != null) lifecycle.addObserver(mViewModel!!)
        }
    }

    open fun onError(e: Throwable) {

    }

    open fun providerVMClass(): Class<VM>? {
        return null
    }

    /**
     * Only the runtime class of the argument is used: NewInstanceFactory returns the
     * fragment-scoped instance of that class, creating it through its no-argument constructor if
     * needed.
     */
    open fun provider(viewModel: ViewModel): ViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(viewModel::class.java)
    }

    override fun onDestroy() {
        // Mirrors initVM, so the observer is removed only when a view model class was provided.
        providerVMClass()?.let {
            mViewModel?.let { viewModel -> lifecycle.removeObserver(viewModel) }
        }
        super.onDestroy()
    }

   /**
    * An already visible dialog is reused; otherwise a new cancelable dialog is built on every
    * call, and activity!! throws if the fragment is detached.
    */
   open fun showLoading() {
        if (mLoadingDialog?.isShowing == true) return
        this.mLoadingDialog =
            LoadingDialogView.Builder(activity!!).create()
        this.mLoadingDialog?.let {
            it.setCancelable(true)
            mLoadingDialog?.show()
        }
    }

    /**
     * Dismissal is posted through runOnUiThread, so this may be called from a background thread; a
     * dialog that is not showing is left in place.
     */
    open fun cancelLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) {
                activity!!.runOnUiThread {
                    mLoadingDialog?.dismiss()
                    mLoadingDialog = null
                }
            }
        }
    }

    /**
     * The previous toast is always cancelled first, so toast is null at the check below and a
     * fresh centered toast with the custom layout is built from the application context. A null or
     * empty message only cancels the previous toast.
     */
    open fun showToast(msg: String?) {
        cancelToast()
        if (TextUtils.isEmpty(msg)) return
        if (toast == null) {
            val layout = LayoutInflater.from(
                PriveTorApplication.mContext.applicationContext
            ).inflate(R.layout.ease_layout_toast_black, null)
            val textView = layout.findViewById<View>(R.id.toast_text) as TextView
            textView.text = msg
            toast = Toast(PriveTorApplication.mContext.applicationContext)
            toast?.setGravity(Gravity.CENTER, 0, 0)
            toast?.duration = Toast.LENGTH_SHORT
            toast?.view = layout
            toast?.show()
        }
        if (!TextUtils.isEmpty(msg)) {
            toast?.show()
        }
    }


    open fun cancelToast() {
        if (toast != null) {
            toast?.cancel()
            toast = null
        }
    }

    /**
     * 初始化提示界面
     */
    protected open fun initPrompt() {
        // Returns when the fragment has no view. The views are optional: findViewById gives null
        // for any id the layout lacks, and the overlay starts hidden. The refresh buttons call the
        // two hooks below.
        val view = view ?: return
        layPrompt = view.findViewById<View>(com.hyphenate.easeui.R.id.layPrompt) as RelativeLayout?
        ivPromptIcon = view.findViewById<View>(com.hyphenate.easeui.R.id.ivPromptIcon) as ImageView?
        tvPromptText = view.findViewById<View>(com.hyphenate.easeui.R.id.tvPromptText) as TextView?
        refreshTv = view.findViewById<View>(R.id.refresh_work_tv) as TextView?
        refreshDataTv = view.findViewById<View>(R.id.refresh_data_tv) as TextView?
        layPrompt?.visibility = View.GONE
        if (refreshTv != null) {
            refreshTv!!.setOnClickListener {
                onRefreshWorkPrompt()
            }
        }
        if (refreshDataTv != null) {
            refreshDataTv!!.setOnClickListener {
                onRefreshDataPrompt()
            }
        }
    }

    open fun onRefreshDataPrompt() {

    }

    open fun onRefreshWorkPrompt() {

    }

    open fun showNoData() {
        // getString needs an attached fragment, so nothing happens when it is not added.
        if (isAdded)
            showNoData(getString(R.string.txt_no_msg), "", R.mipmap.ic_no_msg)
    }

    /**
     * 显示没有数据时的提示界面
     */
    open fun showNoData(msg: String?, nextMsg: String?, id: Int) {
        if (layPrompt == null) return
        // Applied 500 ms later; a hidePrompt call inside that window removes the pending post.
        layPrompt?.postDelayed(Runnable {
            tvPromptText?.text = msg
            ivPromptIcon?.setImageResource(id)
            layPrompt?.visibility = View.VISIBLE
            // A plain empty state shows neither refresh button.
            refreshDataTv?.visibility = View.GONE
            refreshTv?.visibility = View.GONE
        }.also { promptTask = it }, 500)
    }

    /**
     * Same behaviour as the String overload above; the second argument is only a different type.
     */
    open fun showNoData(msg: String?, nextMsg: Int, id: Int) {
        if (layPrompt == null) return
        layPrompt?.postDelayed(Runnable {
            tvPromptText?.text = msg
            ivPromptIcon?.setImageResource(id)
            layPrompt?.visibility = View.VISIBLE
            refreshDataTv?.visibility = View.GONE
            refreshTv?.visibility = View.GONE
        }.also { promptTask = it }, 500)
    }


    /**
     * Like showNoData, but the data-refresh button is visible and the work-refresh button is
     * hidden.
     */
    open fun showRefreshNoData(msg: String?, id: Int) {
        if (layPrompt == null) return
        layPrompt?.postDelayed(Runnable {
            refreshTv?.visibility = View.GONE
            tvPromptText?.text = msg
            ivPromptIcon?.setImageResource(id)
            layPrompt?.visibility = View.VISIBLE
            refreshDataTv?.visibility = View.VISIBLE
            refreshTv?.visibility = View.GONE
        }.also { promptTask = it }, 500)
    }

    /**
     * Shows a fixed message and icon, with only the work-refresh button visible.
     */
    open fun showNoNetWork() {
        if (layPrompt == null) return
        layPrompt?.postDelayed(Runnable {
            tvPromptText?.text = "没有网络整个世界都很安静"
            ivPromptIcon?.setImageResource(R.mipmap.ic_no_net)
            layPrompt?.visibility = View.VISIBLE
            refreshDataTv?.visibility = View.GONE
            refreshTv?.visibility = View.VISIBLE
        }.also { promptTask = it }, 500)
    }

    /**
     * 隐藏提示界面
     */
    open fun hidePrompt() {
        // The pending post is removed before the early return below, so a show call still inside
        // its 500 ms window is cancelled even when the overlay is already hidden. Resource 0
        // clears the icon.
        promptTask?.let { layPrompt?.removeCallbacks(it) }
        if (layPrompt == null || layPrompt!!.visibility == View.GONE) return
        tvPromptText?.text = ""
        ivPromptIcon?.setImageResource(0)
        layPrompt!!.visibility = View.GONE
    }



    /**
     * 强制打开软键盘
     */
    open fun forceOpenSoftKeyboard(context: Context) {
        // toggleSoftInput flips the current state, so if the keyboard is already open this call
        // hides it.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * 开启键盘
     */
    open fun openSoftInput(edit: EditText) {
        // Focus is requested first because the input method shows for the focused view; context!!
        // throws when the fragment is detached.
        edit.requestFocus()
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, 0)
    }

    /**
     * 关闭键盘
     */
    open fun hideSoftInput(edit: EditText) {
        // The window token of the field identifies the window to close the keyboard for;
        // activity!! throws when detached.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
    }



}
