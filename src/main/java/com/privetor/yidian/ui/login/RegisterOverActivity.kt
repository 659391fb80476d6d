/*
 * Final step after registration: it shows two counts from the intent and records the stored user
 * as loginStatus 2. After a short delay it slides in a greeting image, a line of text and the
 * enter button. Tapping the button plays a scale animation, and only when that ends does it open
 * the main screen through RouteManager with argument 2 and close itself.
 */
package com.privetor.yidian.ui.login

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_over.*

class RegisterOverActivity : BaseActivity<BaseViewModel>(), OnLazyClickListener {

    private var priseNum: Int = 0
    private var dynRecommendNum: Int = 0


    override fun getLayoutResId(): Int {
        return R.layout.fragment_over
    }

    override fun initView() {
        setStatusBar()


        // The 300 ms delay lets the screen appear first, so the three views can then slide in
        // visibly.
        Handler().postDelayed({
            translate()
        }, 300)

        enter_btn.setOnClickListener(this)
    }

    override fun initData() {
        priseNum = intent.getIntExtra("priseNum", 0)
        dynRecommendNum = intent.getIntExtra("dynRecommendNum", 0)
        // Missing extras fall back to 0, so both counts then show "0".
        dyn_num_tv.text = dynRecommendNum.toString()
        friend_num_tv.text = priseNum.toString()

        val user = UserManager.getInstance().user
        // The !! throws if no user is stored; the changed user is saved back through UserManager.
        user!!.loginStatus = 2
        UserManager.getInstance().saveUser(user)
    }

    override fun initListener() {}

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.enter_btn -> beginScale(R.anim.anim_btn_scale)
        }
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.fullScreen(true)?.init()
    }


    private fun beginScale(anim: Int) {
        val scaleAnimation = AnimationUtils.loadAnimation(this, anim)

        enter_btn.startAnimation(scaleAnimation)

        // Navigation waits for the end of the animation, so the scale plays in full before the
        // screen is left.
        scaleAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                RouteManager.getInstance().toMain(this@RegisterOverActivity, 2)
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    private fun translate() {
        // beginDelayedTransition must come before the visibility changes below, so they animate as
        // a slide from the right edge.
        TransitionManager.beginDelayedTransition(parent_layout, Slide(Gravity.RIGHT))
        greate_iv.visibility = View.VISIBLE
        ready_tv.visibility = View.VISIBLE
        enter_btn.visibility = View.VISIBLE
    }

}
