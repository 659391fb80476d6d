/*
 * Feedback screen that checks the feedback text and a phone number and sends them through
 * UserViewModel.feedback. Pressing submit runs the checks in order and stops at the first failure
 * with a toast. The request is sent only when the network is available. The observer on
 * uiModelLiveData then reacts to the result: it closes the screen when showType is 10, or shows a
 * failure toast when showError is set.
 */
package com.privetor.yidian.ui.mine

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.ext.hideKeyboard
import com.privetor.yidian.model.bean.post.FeedBackBean
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.toast
import com.gyf.immersionbar.ImmersionBar

class FeedbackActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener {

    override fun providerVMClass(): Class<UserViewModel> = UserViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // showLoading runs on every emission, but the indicator is cancelled only on showType 10
        // or an error, so any other emission leaves it showing.
        mViewModel?.uiModelLiveData?.observe(this, Observer {
            showLoading()
            it.showSuccess?.run {

            }
            if (it.showType == 10) {
                cancelLoading()
                showToast("反馈成功")
                finish()
            }
            if (it.showError != null) {
                cancelLoading()
                toast("反馈失败")
            }
        })
    }

    override fun initData() {

    }

    override fun initView() {
        setStatusBar()
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.submit_btn).setOnClickListener(this)
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            // titleBar is given the title layout so its top is padded below the status bar, and
            // statusBarDarkFont keeps the status-bar icons readable on a light background.
            titleBar(findViewById<ConstraintLayout>(R.id.title_layout)).init()
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.submit_btn -> {
                // The empty check below applies to the result of StringUtil.replaceSpace, not to
                // the raw input.
                val feedBack = StringUtil.replaceSpace(findViewById<AppCompatEditText>(R.id.feed_back_edit).text.toString())
                if (feedBack.isEmpty()) {
                    toast("请输入反馈内容")
                    return
                }
                // The phone field is checked as entered, with no space handling, first for being
                // empty and then with StringUtil.isMobile.
                if (findViewById<AppCompatEditText>(R.id.phone_edit).text.toString().isEmpty()) {
                    toast("请输入联系方式")
                    return
                }
                if (!StringUtil.isMobile(findViewById<AppCompatEditText>(R.id.phone_edit).text.toString())) {
                    toast("请输入正确联系方式")
                    return
                }
                // When offline, only a toast is shown and no request or loading state starts.
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    val contact = findViewById<AppCompatEditText>(R.id.phone_edit).text.toString()
                    val feedBackContent = FeedBackBean(contact, feedBack)
                    mViewModel?.feedback(feedBackContent)
                } else {
                    toast(com.privetor.yidian.R.string.net_no_txt)
                }
            }
        }
    }

    /**
     * finish also hides the keyboard, so both the back button and a successful submit close any
     * open input.
     */
    override fun finish() {
        super.finish()
        hideKeyboard()
    }

    override fun getLayoutResId() = R.layout.act_feed_back
}
