/*
 * Collects a phone number as one login step and hands it on through onNextListener. initView
 * slides the label, input row and button in from the right after 300 ms, wires the button and
 * installs a layout listener that scrolls the page so the soft keyboard does not cover the button.
 * onResume opens the keyboard on the phone field each time the fragment resumes. A click checks
 * the trimmed number, shows a toast if it fails, and otherwise puts the button into its loading
 * state and calls next(phone) 500 ms later.
 */
package com.privetor.yidian.ui.login.fragment

import android.graphics.Rect
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnNextListener
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import kotlinx.android.synthetic.main.fragment_input_phone.*

class FgInputPhone : BaseLazyFragment<BaseViewModel>(), OnLazyClickListener {

    // Assigned by the host; if it is null, a valid number only leaves the button in its loading
    // state.
    var onNextListener: OnNextListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_input_phone
    }

    override fun providerVMClass(): Class<BaseViewModel>? {
        return null
    }

    override fun onResume() {
        super.onResume()
        openSoftInput(input_phone_edit)
    }

    override fun initData() {
    }

    override fun initView() {
        Handler().postDelayed({
            translate()
        },300)

        next_btn.setOnClickListener(this)
        layoutListener()
    }

    override fun startObserve() {

    }

    override fun onLazyLoad() {
    }

    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.next_btn ->{
                next_btn.beginScale(R.anim.anim_btn_scale)
                val phone = input_phone_edit.text.toString().trim()
                // The trimmed input must be non-empty and pass StringUtil.isMobile; on failure
                // only a toast is shown and no loading state is set.
                if(phone.isEmpty() || !StringUtil.isMobile(phone)){
                    showToast("请输入正确的手机号")
                }else{
                    next_btn.loadingView()
                    Handler().postDelayed({
                        onNextListener?.next(phone)
                    },500)
                }
            }
        }
    }

    private fun translate(){
        // Views made visible after beginDelayedTransition are animated as a slide from the right
        // edge, so the transition must start before the visibility changes below.
        val transition = Slide(Gravity.RIGHT)
        TransitionManager.beginDelayedTransition(parent_layout,transition)
        phone_tv.visibility = View.VISIBLE
        phone_layout.visibility = View.VISIBLE
        next_btn.visibility = View.VISIBLE
    }

    private fun layoutListener(){
        parent_layout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every layout pass; it builds an inner listener and calls its onGlobalLayout
            // at once, so the scroll offset is recomputed each time.
            override fun onGlobalLayout() {
                //此监听器创建后在每次布局时直接调用
                object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val rect = Rect()
                        //获取视图的可视区域
                        this@FgInputPhone.activity!!.window.decorView.getWindowVisibleDisplayFrame(rect)
                        val screenHeight = this@FgInputPhone.activity!!.window.decorView.height
                        //获取键盘弹出高度
                        val keyboardHeight = screenHeight - rect.bottom
                        //获取按钮下方剩余高度 = 屏幕高度 - 按钮的底部
                        val other = screenHeight - next_btn.bottom
                        //获取真实遮盖的高度
                        val cover = keyboardHeight - other
                        // Example: decor height 2000 and visible bottom 1200 give a keyboard of
                        // 800; a button bottom of 1500 leaves 500 below it, so cover is 300 and
                        // the layout scrolls to 330. With the keyboard closed, cover is zero or
                        // negative and the scroll resets to 0.
                        if (cover > 0){
                            parent_layout.scrollTo(0,cover + 30)
                        }
                        else{
                            parent_layout.scrollTo(0,0)
                        }
                    }
                }.onGlobalLayout()
            }
        })
    }
}
