/*
 * Shows the first login screen with underlined service and privacy agreement links and a
 * phone-login button. Clicks arrive through onLazyClick. The links open the rule screen. The
 * button starts the phone login route, dismisses the JVerification auth screen and closes this
 * one. The activity also observes the finishSplashLiveData shared through FgVeracityCode and
 * closes itself when a FinishSplashModel is posted there, detaching in onDestroy.
 */
package com.privetor.yidian.ui.login

import android.graphics.Paint
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.model.livedata.FinishSplashModel
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.login.fragment.FgVeracityCode
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_init_login.*

class LoginAppActivity : BaseVMActivity<BaseViewModel>(), OnLazyClickListener, Observer<Any> {

	private var showAnimation: Animation? = null


	override fun getLayoutResId(): Int {
		return R.layout.act_init_login
	}

	override fun initView() {
		setStatusBar()
		showAnimation = AnimationUtils.loadAnimation(this@LoginAppActivity, R.anim.anim_alpha_in)
	}

	override fun initData() {
		val servicePaint = tv_agreement_service.getPaint()
		servicePaint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
		val privacyPaint = tv_agreement_privacy.getPaint()
		privacyPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
	}

	override fun initListener() {
		phone_login_btn.setOnClickListener(this)
		tv_agreement_service.setOnClickListener(this)
		tv_agreement_privacy.setOnClickListener(this)
		// Runs before observe, since LiveData hands its last stored value to a newly added active
		// observer.
		FgVeracityCode.finishSplashLiveData.clearLiveData()
		FgVeracityCode.finishSplashLiveData.observe(this, this)
	}

	private fun setStatusBar() {
		mImmersionBar = ImmersionBar.with(this)
		mImmersionBar?.statusBarDarkFont(false)
		mImmersionBar?.navigationBarEnable(false)
		mImmersionBar?.fullScreen(true)?.init()
	}

	override fun onLazyClick(v: View) {
		if (v == tv_agreement_service) {
			// The boolean selects the page: true for the service agreement, false for privacy.
			RouteManager.getInstance().toActUserRule(this@LoginAppActivity, true)
		} else if (v == tv_agreement_privacy) {
			RouteManager.getInstance().toActUserRule(this@LoginAppActivity, false)
		} else if (v == phone_login_btn) {
			RouteManager.getInstance().toLogin(mContext, true, false, false, false, false)
			JVerificationInterface.dismissLoginAuthActivity()
			finish()
		}
	}

	override fun onChanged(any: Any?) {
		// Values of any other type are ignored.
		if (any is FinishSplashModel) {
			finish()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// The LiveData is reached through the FgVeracityCode class rather than an instance, so
		// this activity is detached from it explicitly when destroyed.
		FgVeracityCode.finishSplashLiveData.removeObserver(this)
	}
}
