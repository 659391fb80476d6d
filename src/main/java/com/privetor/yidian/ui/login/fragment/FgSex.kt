/*
 * Lets the user pick a sex by tapping one of two layouts, then sends that choice to the server
 * through UserViewModel. Taps only set the sex field and swap which icon is enlarged. The next
 * button checks that field and the network before it calls updateUser. The LiveData observer then
 * handles the reply: on success it copies sex into the user cached by UserManager and calls
 * onNextListener, and on error it resets the button. The controls slide in 300 ms after initView.
 */
package com.privetor.yidian.ui.login.fragment

import android.os.Handler
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.listener.OnNextListener
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.manager.UserManager
import kotlinx.android.synthetic.main.fragment_sex.*

class FgSex : BaseLazyFragment<UserViewModel>(), OnLazyClickListener {

    // Set by the host. It is called with null only after a successful update, once the user has
    // been saved locally.
    var onNextListener: OnNextListener? = null

    private var actionDownTime: Long = 0// 最近一次选择性别的时间

    override fun getLayoutResId(): Int {
        return R.layout.fragment_sex
    }

    override fun initView() {

        // The 300 ms delay gives the first layout pass time to finish, so translate animates the
        // reveal instead of showing the views at once.
        Handler().postDelayed({
            translate()
        }, 300)

        next_btn.setOnClickListener(this)
        layout_boy.setOnClickListener(this)
        layout_girl.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onLazyLoad() {

    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        // Only a non-null showSuccess with showType 0 counts as success here. Any non-null
        // showError puts the button back from its loading state and shows the message.
        mViewModel?.uiModelLiveData?.observe(this, Observer { uiModel ->
            (uiModel.showSuccess)?.let {
                when (uiModel.showType) {
                    0 -> {
                        val userBean = UserManager.getInstance().user
                        // Reads the sex field at reply time, which is the value the click handler
                        // set before sending the request.
                        userBean?.sex = sex
                        if (userBean != null)
                            UserManager.getInstance().saveUser(userBean)
                        onNextListener?.next(null)
                    }
                    else -> {}
                }
            }
            uiModel.showError?.let { error ->
                next_btn.resetView()

                activity?.longToast(error)
            }
        })
    }

    // Stays -1 until a layout is tapped. The boy layout sets 1 and the girl layout sets 2, and the
    // next button refuses to send while the value is still -1.
    var sex = -1
    private var isCheckBoy = false
    private var isCheckGirl = false
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.next_btn -> {
                // The press animation plays before validation, so it also runs when no sex has
                // been chosen.
                next_btn.beginScale(R.anim.anim_btn_scale)
                if (sex == -1) {
                    showToast("请选择性别")
                    return
                }

                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Only the sex slot carries a real value; the other fields are zero or empty.
                    // The last argument is 0 here, while the name screen passes 1.
                    val userPostBean = UserPostBean(
                        0,
                        "",
                        "",
                        0.toDouble(),
                        "",
                        0.toDouble(),
                        "",
                        sex,
                        "",
                        0,
                        0
                    )

                    // The button stays in its loading state until the observer gets an error,
                    // which calls resetView.
                    next_btn.loadingView()
                    mViewModel?.updateUser(userPostBean)
                } else {
                    activity?.longToast(resources.getString(R.string.net_error_txt))
                }
            }
            R.id.layout_boy -> {
                sex = 1
                isCheckBoy = true
                actionDownTime = System.currentTimeMillis()
                // The scale values act as the selection state. Tapping boy grows boy_iv from 1 to
                // 1.4 only if it is not already enlarged, so a second tap on boy does nothing. If
                // girl_iv is at 1.4, it shrinks back to 1.
                if (boy_iv.scaleX == 1f) {
                    AnimationsUtil().animationScale(boy_iv, 1f, 1.4f)
                    AnimationsUtil().rightMoveToViewLocation(girl_hi_iv, 200)
                }
                if (girl_iv.scaleX == 1.4f) {
                    AnimationsUtil().animationScale(girl_iv, 1.4f, 1f)
                    AnimationsUtil().moveToViewLeft(boy_hi_iv, 200)
                }
            }
            R.id.layout_girl -> {
                sex = 2
                isCheckGirl = true
                actionDownTime = System.currentTimeMillis()
                if (girl_iv.scaleX == 1f) {
                    AnimationsUtil().animationScale(girl_iv, 1f, 1.4f)
                    AnimationsUtil().leftMoveToViewLocation(boy_hi_iv, 200)
                }
                if (boy_iv.scaleX == 1.4f) {
                    AnimationsUtil().animationScale(boy_iv, 1.4f, 1f)
                    AnimationsUtil().moveToViewRight(girl_hi_iv, 200)
                }
            }
        }
    }

    private fun translate() {
        // beginDelayedTransition has to come before the visibility changes so that they animate as
        // a slide from the right.
        TransitionManager.beginDelayedTransition(parent_layout, Slide(Gravity.RIGHT))
        sex_layout.visibility = View.VISIBLE
        layout_boy.visibility = View.VISIBLE
        layout_girl.visibility = View.VISIBLE
        next_btn.visibility = View.VISIBLE
    }

}
