/*
 * Runs the SMS verification-code step of login. When first loaded lazily, it requests a code for
 * `mobile`; the user can then resend a code or submit the one entered. Every server result comes
 * back through the view model's uiModelLiveData. A String success starts the resend countdown. A
 * UserModel success stores the user, branches on loginStatus, dismisses the one-click auth screen
 * and logs into Hyphenate IM. An error resets the countdown and the submit button. The host sets
 * `mobile` and `onNextListener` beforehand; submitting while `mobile` is null throws.
 */
package com.privetor.yidian.ui.login.fragment

import android.os.Handler
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.util.longToast
import com.privetor.yidian.ext.loge
import com.privetor.yidian.listener.OnNextListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.post.LoginPostBean
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.FinishSplashModel
import com.privetor.yidian.model.viewmodel.LoginViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PreferencesUtil
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.widget.CountdownTextView
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient

import cn.jiguang.verifysdk.api.JVerificationInterface

import kotlinx.android.synthetic.main.fragment_verifity_code.*

import java.util.Locale

class FgVeracityCode : BaseLazyFragment<LoginViewModel>(), OnLazyClickListener {

    companion object {
        /**
         * Lives in the companion, so one instance is shared by every copy of this fragment. It
         * receives a FinishSplashModel only when a returning user is routed to the main screen.
         */
        val finishSplashLiveData = CleanLiveData<FinishSplashModel>()
    }

    /**
     * Called with null after a first-time login so the host can move to its next step.
     */
    var onNextListener: OnNextListener? = null

    var mobile: String? = null
    override fun onClick(v: View?) {
        // Names the interface explicitly so its onClick implementation handles clicks from both
        // views registered in initView.
        super<OnLazyClickListener>.onClick(v)
    }

    override fun onResume() {
        super.onResume()
        openSoftInput(verification_edit)
    }

    override fun initView() {

        // Reveals the input views 300 ms after setup so they slide in rather than appearing with
        // the layout.
        Handler().postDelayed({
            translate()
        }, 300)

        next_btn.setOnClickListener(this)
        count_down_tv.setOnClickListener(this)
    }

    override fun onLazyLoad() {
        var phone = mobile
        // The code is requested only when the network is available and a phone number is set.
        // Otherwise nothing is sent, and the user must tap count_down_tv to request one.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application) && phone != null) {
            mViewModel?.postCode(phone)
        }
    }

    override fun providerVMClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun startObserve() {
        mViewModel?.uiModelLiveData?.observe(this, Observer {
            val showSuccess = it.showSuccess

            showSuccess?.let {
                // The success payload's runtime type picks the case: a String means a code was
                // sent, and a UserModel means login succeeded.
                if (showSuccess is String) {
                    count_down_tv.start()
                    // Stays disabled until the countdown's endTime callback re-enables it, which
                    // blocks repeated code requests.
                    count_down_tv.isEnabled = false
                    count_down_tv.setStatesClick(object : CountdownTextView.StatesClick {
                        override fun endTime() {
                            count_down_tv.isEnabled = true
                        }
                    })
                    showToast("发送成功")
                } else if (showSuccess is UserModel) {

                    // Removes the stored token and userId before saving the newly returned user.
                    PreferencesUtil.clearPreference("accessToken")
                    PreferencesUtil.clearPreference("userId")
                    UserManager.instance.saveUser(showSuccess)

                    /**
                     * loginStatus = 1 首次登入
                     */
                    if (showSuccess.loginStatus == 1) {

                        PreferencesUtil("firstPanelCard", false).setPreferences(true)

                        // An inviteCode of 0 counts as no invite, so only a nonzero code is sent
                        // through updateUser.
                        if (NetWorkUtils.isNetworkAvailable(activity!!) && Constants.inviteCode != 0) {

                            val userPostBean = UserPostBean(0, "", "", 0.0, "", 0.0, "", 0, "", Constants.inviteCode, 6)
                            mViewModel?.updateUser(userPostBean)
                        }
                        onNextListener?.next(null)
                    } else {
                        // A returning user goes straight to the main screen. Posting
                        // finishSplashLiveData notifies its observers, and this activity then
                        // closes.
                        RouteManager.instance.toMain(activity!!, 0)
                        finishSplashLiveData.value = FinishSplashModel()
                        activity!!.finish()
                    }
                    // Runs in both loginStatus branches, before the IM login.
                    JVerificationInterface.dismissLoginAuthActivity()
                    // IM 密码：userId 后六位拼接 imSecret 后取 MD5 小写
                    val imUserId = showSuccess.userId.toString()
                    // A userId shorter than six characters is used whole. For example, 1234567 gives
                    // "234567" before imSecret is appended.
                    val imPassword =
                        EncryptUtils.MD5("${imUserId.takeLast(6)}${showSuccess.imSecret}").toLowerCase(Locale.getDefault())
                    loginIm(imUserId, imPassword)
                }
            }

            // On error, the countdown ends so a resend is possible again, and the submit button
            // leaves its loading state.
            val showError = it.showError
            showError?.let {
                longToast(activity!!, showError)
                count_down_tv.end()
                next_btn.resetView()
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.count_down_tv -> {
                // The colour changes on every tap, even when no request follows.
                count_down_tv.setTextColor(resources.getColor(R.color.color_8065688C))
                if (NetWorkUtils.isNetworkAvailable(activity!!)) {
                    val phoneNumber = mobile
                    if (phoneNumber == null) {
                        showToast("手机号不正确")
                    } else {
                        mViewModel?.postCode(phoneNumber)
                    }
                } else {
                    showToast(getString(R.string.net_error_txt))
                }
            }

            R.id.next_btn -> {

                hideSoftInput(verification_edit)
                next_btn.beginScale(R.anim.anim_btn_scale)
                val code = verification_edit.text.toString()
                // The button scale animation has already played, even if the code is empty and no
                // request is made.
                if (code.isEmpty()) {
                    showToast("请输入验证码")
                } else {
                    if (NetWorkUtils.isNetworkAvailable(activity!!)) {
                        val verifyCodePostBean = LoginPostBean(
                                code,
                                mobile!!,
                                "android",
                                SystemUtil.getAndroidID(),
                                "",
                                ""
                        )

                        // The button keeps its loading look until an error arrives; the showError
                        // branch calls resetView.
                        next_btn.loadingView()
                        mViewModel?.login(verifyCodePostBean)
                    } else {
                        activity?.let {
                            longToast(it, resources.getString(R.string.net_error_txt))
                        }
                    }
                }
            }
        }
    }

    private fun translate() {
        // The transition must start before the visibility changes so that they animate in from the
        // right.
        TransitionManager.beginDelayedTransition(parent_layout, Slide(Gravity.RIGHT))
        phone_tv.visibility = View.VISIBLE
        verification_edit.visibility = View.VISIBLE
        count_down_tv.visibility = View.VISIBLE
        next_btn.visibility = View.VISIBLE
    }


    /**
     * 登录环信 IM
     */
    internal fun loginIm(userName: String, password: String) {
        // The login is asynchronous, and every callback only logs. An IM failure does not undo or
        // block the app login handled above.
        EMClient.getInstance().login(userName, password, object : EMCallBack {
            override fun onSuccess() {
                // Conversations are loaded only after a successful IM login.
                EMClient.getInstance().chatManager().loadAllConversations()
                loge("Success")
            }

            override fun onError(code: Int, error: String?) {
                error?.let {
                    loge(error)
                }
                loge(code.toString())
            }

            override fun onProgress(progress: Int, string: String?) {

            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_verifity_code
    }

    override fun initData() {

    }
}
