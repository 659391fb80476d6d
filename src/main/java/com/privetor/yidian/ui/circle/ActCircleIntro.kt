/*
 * Shows a circle's introduction and lets it be edited. initData reads the intent extras and picks
 * the starting state: editing, read-only with an edit icon, or read-only with no icon. The finish
 * button always publishes the text through the shared circleIntro LiveData. If type is true, the
 * screen simply closes. Otherwise the text is sent through CircleViewModel, and the observer in
 * startObserve closes the screen once uiModel reports success.
 */
package com.privetor.yidian.ui.circle

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.ext.hideKeyboard
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_circle_intro.*

/**
 *
 * @Description:    圈子简介
 */
class ActCircleIntro : BaseVMActivity<CircleViewModel>(), OnLazyClickListener {
    companion object {
        /**
         * Held in the companion, so any observer can read the last submitted intro without a
         * reference to this activity.
         */
        val circleIntro = CleanLiveData<String>()
    }

    private var isEdit = false
    private var isCircleMain = false
    private var type = false//true 包外部逻辑调用有返回值 false 为此界面进入逻辑
    // Stays 0 when the intent carries no circleId.
    private var circleId = 0L
    private var intro: String? = ""
    override fun onClick(view: View?) {
        super<OnLazyClickListener>.onClick(view)
    }

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
        isEdit = intent.getBooleanExtra("isEdit", false)
        type = intent.getBooleanExtra("type", false)
        circleId = intent.getLongExtra("circleId", 0)
        isCircleMain = intent.getBooleanExtra("isCircleMain", false)
        // Null when the extra is missing. setText(null) then shows an empty field.
        intro = intent.getStringExtra("intro")
        circle_intro_edit_tv.setText(intro)
        // Only a page opened from the circle main page can edit. With isEdit it starts in edit
        // mode right away; without isEdit the edit icon stays so the user can switch later. From
        // anywhere else the icon is hidden.
        when (isCircleMain) {
            true -> {
                when (isEdit) {
                    true -> {
                        circle_intro_edit_tv.isEnabled = true
                        openSoftInput(circle_intro_edit_tv)
                        ic_edit.visibility = View.GONE
                        finish_btn.visibility = View.VISIBLE
                        if (intro != null) {
                            // Puts the cursor after the loaded text. For example, an intro of
                            // "abc" gives selection 3.
                            circle_intro_edit_tv.setSelection(intro!!.length)
                        }
                    }
                    false -> {

                    }
                }
            }
            false -> {
                ic_edit.visibility = View.GONE
            }

        }

    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        ic_edit.setOnClickListener(this)
        finish_btn.setOnClickListener(this)
    }

    @SuppressLint("SetLiveDataExtKtx")
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
            // Switches to the same edit state that initData sets when isEdit is true.
            R.id.ic_edit -> {

                circle_intro_edit_tv.isEnabled = true
                if (intro != null) {
                    circle_intro_edit_tv.setSelection(intro!!.length)
                }
                openSoftInput(circle_intro_edit_tv)
                ic_edit.visibility = View.GONE
                finish_btn.visibility = View.VISIBLE

            }
            R.id.finish_btn -> {
                // The value is published before any network call. Observers therefore see the new
                // text even if the device is offline or the update fails.
                circleIntro.value = circle_intro_edit_tv.text.toString()
                when (type) {
                    false -> if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                        // The result comes back through uiModel, which startObserve handles.
                        mViewModel?.updateCircleInfo(
                            circleId,
                            1,
                            circle_intro_edit_tv.text.toString(),
                            1
                        )
                    } else {
                        longToast(R.string.net_error_txt)
                    }
                    true -> {
                        finish()
                    }
                }

            }
        }
    }

    override fun providerVMClass() = CircleViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // Each emission first shows the loading indicator. Success hides it and closes the screen.
        // Error only hides it, so the user stays on the page and can retry.
        mViewModel?.uiModel?.observe(this, Observer {
            showLoading()
            it.showSuccess?.let {
                cancelLoading()
                finish()
            }
            it.showError?.let {
                cancelLoading()

            }
        })
    }


    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)?.titleBar(title_layout)?.init()
    }

    override fun getLayoutResId() = R.layout.act_circle_intro
    // The keyboard is hidden on every way out, including back, the type-true return and a
    // successful update.
    override fun finish() {
        super.finish()
        hideKeyboard()
    }


}
