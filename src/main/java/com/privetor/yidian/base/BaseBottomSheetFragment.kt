/*
 * Base bottom sheet fragment that opens fully expanded at screen height on a transparent
 * background and gives subclasses shared helpers. If a subclass names a view model class, that
 * view model is created in this fragment's ViewModelProvider store and added as a lifecycle
 * observer. It is removed as an observer in onDestroy, and its mException values are forwarded to
 * onError. The fragment also offers a loading dialog, a centered toast, a delayed empty or
 * no-network prompt layer, keyboard helpers and MobclickAgent page tracking.
 */
package com.privetor.yidian.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.widget.LoadingDialogView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import java.util.Objects

open class BaseBottomSheetFragment<VM : BaseViewModel> : BottomSheetDialogFragment() {

    /**
     * Read fresh on each access, so it is null while the fragment is detached; showLoading
     * dereferences it unconditionally.
     */
    private val mContext: FragmentActivity?
        get() = activity
    protected var mViewModel: VM? = null
    var layPrompt: RelativeLayout? = null
    /**
     * 加载框控件
     */
    private var mLoadingDialog: LoadingDialogView? = null

    private var toast: Toast? = null
    var ivPromptIcon: ImageView? = null
    var tvPromptText: TextView? = null
    var refreshTv: TextView? = null

    var mImmersionBar: ImmersionBar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires an attached context.
        return BottomSheetDialog(context!!)
    }

    override fun onStart() {
        super.onStart()
        val dialog =  dialog as BottomSheetDialog?
        dialog!!.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val bottomSheet = dialog.delegate.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        if (bottomSheet != null) {
            val params = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            // The container height and the peek height both equal the full screen height, and the
            // state is set to expanded, so the sheet opens at full height.
            params.height = getPeekHeight()
            bottomSheet.layoutParams = params
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.peekHeight = getPeekHeight()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    private fun getPeekHeight(): Int {
        // Screen height in pixels from the current display metrics.
        return resources.displayMetrics.heightPixels
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: startObserve reads mViewModel, so initVM must run first. initPrompt
        // can find its views because the fragment's view already exists at this point.
        initVM()
        initPrompt()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 监听异常
     */
    open fun startObserve() {
        mViewModel?.let {
            // Observed with viewLifecycleOwner, so delivery stops when the view is destroyed. Null
            // values are skipped.
            it.mException.observe(viewLifecycleOwner, Observer<Throwable> {
                exception ->
                exception?.run {
                    onError(exception)
                }
            })
        }
    }

    private fun initVM() {
        providerVMClass()?.let {
            // Scoped to this fragment's own store. The addObserver call below needs BaseViewModel
            // to be a LifecycleObserver.
            mViewModel = ViewModelProvider(this).get(it)
            mViewModel?.run {
                lifecycle.addObserver(this)
            }
        }
    }

    open fun provider(viewModel: ViewModel): ViewModel{
        // Looks up by class in this fragment's store, so it returns the stored instance of that
        // class, which is not necessarily the object passed in. If initVM already created that
        // class, the same instance comes back.
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(viewModel.javaClass)
    }

    override fun onDestroy() {
        if (null != providerVMClass() && null != mViewModel) lifecycle.removeObserver(mViewModel!!)
        super.onDestroy()
    }

   open fun providerVMClass(): Class<VM>? = null

    /**
     * 异常统一处理
     */
    open fun onError(e: Throwable) {
    }

    open fun showLoading() {
        if (mLoadingDialog != null) {
            // If a dialog is already showing, nothing happens. Otherwise a new cancelable dialog
            // is built each time.
            if (mLoadingDialog!!.isShowing) {
                return
            }
        }
        mLoadingDialog = LoadingDialogView.Builder(mContext!!).create()
        if (mLoadingDialog != null) {
            mLoadingDialog?.setCancelable(true)
            mLoadingDialog?.show()
        }
    }

    open fun cancelLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) {
                // The dismiss is run on the UI thread. Clearing the reference makes the next
                // showLoading build a fresh dialog.
                activity!!.runOnUiThread(object : Runnable {
                    override fun run() {
                        mLoadingDialog?.dismiss()
                        mLoadingDialog = null
                    }
                })
            }
        }
    }

    /**
     * 统一Toast
     */
    open fun showToast(msg: String?) {
        // cancelToast nulls the field, so the check below always passes and a new toast is made on
        // every call. It uses the application context.
        cancelToast()
        if (toast == null) {
            toast = Toast.makeText(PriveTorApplication.mContext, msg, Toast.LENGTH_SHORT)
            toast?.setGravity(Gravity.CENTER, 0, 0)
        }
        // A null or empty message creates a toast but does not show it.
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
     * 状态页
     */
    protected open fun initPrompt() {
        val rootView = view
        if (rootView != null) {
            // Each prompt view is optional. Ids missing from the layout leave the field null, and
            // the field is skipped later.
            layPrompt = rootView.findViewById(R.id.layPrompt)
            ivPromptIcon = rootView.findViewById(R.id.ivPromptIcon)
            tvPromptText = rootView.findViewById(R.id.tvPromptText)
            refreshTv = rootView.findViewById(R.id.tvRefresh)
            if (layPrompt != null) {
                layPrompt!!.visibility = View.GONE
            }
            if (ivPromptIcon != null) {
                ivPromptIcon!!.setOnClickListener { onClickPrompt() }
            }
            if (tvPromptText != null) {
                tvPromptText!!.setOnClickListener { onClickPrompt() }
            }
            if (refreshTv != null) {
                refreshTv!!.setOnClickListener { onClickPrompt() }
            }
        }
    }

    open fun showNoData() {
        if (isAdded) {
            // The default empty-state text and icon are applied only while the fragment is added.
            showNoData("暂无数据", "", R.mipmap.ic_no_dynamic)
        }
    }

    open fun showNoData(msg: String?, nextMsg: String?, id: Int) {
        if (layPrompt == null) {
            return
        }
        // The views are updated 500 ms later. A hidePrompt call during that window does not cancel
        // the pending show.
        layPrompt!!.postDelayed(object : Runnable {
            override fun run() {
                if (refreshTv != null) refreshTv!!.text = nextMsg
                if (tvPromptText != null) tvPromptText!!.text = msg
                if (ivPromptIcon != null) ivPromptIcon!!.setImageResource(id)
                if (layPrompt != null) layPrompt!!.visibility = View.VISIBLE
            }
        }, 500)
    }

    open fun showNoNetWork() {
        if (layPrompt == null) {
            return
        }
        layPrompt!!.postDelayed(object : Runnable {
            override fun run() {
                // Unlike showNoData, this leaves refreshTv's text unchanged.
                if (tvPromptText != null) tvPromptText!!.text = "一不留神，网络也要打个盹~"
                if (ivPromptIcon != null) ivPromptIcon!!.setImageResource(R.mipmap.ic_no_net)
                if (layPrompt != null) layPrompt!!.visibility = View.VISIBLE
            }
        }, 500)
    }

    open fun hidePrompt() {
        if (layPrompt == null) {
            return
        }
        // Returns early if the prompt is already hidden. Otherwise the text is cleared,
        // setImageResource(0) clears the icon, and the layer is hidden.
        if (layPrompt != null && layPrompt!!.visibility == View.GONE) {
            return
        }
        if (tvPromptText != null) tvPromptText!!.text = ""
        if (ivPromptIcon != null) ivPromptIcon!!.setImageResource(0)
        if (layPrompt != null) layPrompt!!.visibility = View.GONE
    }

    /**
     * 点击提示
     */
    open fun onClickPrompt() {

    }

    open fun forceOpenSoftKeyboard(context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput switches the keyboard's current state, so its effect depends on whether
        // the keyboard is already open.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * EditText获取焦点并显示软键盘
     */
    open fun openSoftInput(edit: EditText) {
        // Requires an attached context.
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, 0)
        edit.requestFocus()
    }

    open fun hideSoftInput(edit: EditText) {
        val imm = Objects.requireNonNull(activity)?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the EditText's window token to pick the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, both keyed by the subclass's simple class name.
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }


}
