/*
 * Collects an optional invite code as one login step and reports completion through onNextListener
 * with a null argument. The views slide in after a 300 ms delay, the keyboard opens on resume, and
 * a layout listener scrolls the button clear of the keyboard. An empty field skips straight on
 * after 500 ms, while a code of 6 to 9 characters is parsed to Int and sent through
 * UserViewModel.updateUser with the button showing loading. startObserve advances on a success UI
 * model whose showType is 0. On an error it resets the button and opens FgIgnoreDialog, which
 * either skips on or refocuses the field.
 */
package com.privetor.yidian.ui.login.fragment

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.graphics.Rect
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnIgnoreListener
import com.privetor.yidian.listener.OnNextListener
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.login.fragment.dialog.FgIgnoreDialog
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import kotlinx.android.synthetic.main.fragment_invite_code.*

class FgInviteCode : BaseLazyFragment<UserViewModel>(), OnLazyClickListener {

    // Assigned by the host; every path forward calls next with null.
    var onNextListener: OnNextListener ?= null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_invite_code
    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun onResume() {
        super.onResume()
        openSoftInput(invite_edit)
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
         mViewModel?.apply {
             // Observed with the fragment as lifecycle owner; the two checks below are
             // independent, so a model carrying both showSuccess and showError runs both branches.
             this.uiModelLiveData?.observe(this@FgInviteCode,object : Observer<BaseViewModel.UIModel>{
                 override fun onChanged(t: BaseViewModel.UIModel?) {
                     t?.let {
                         // Only showType 0 counts as success for this step; other success types
                         // are ignored here.
                         if (it.showSuccess != null && it.showType == 0 ){
                             onNextListener?.next(null)
                         }
                         if (it.showError != null){
                             next_btn.resetView()
                             errorDialog()
                         }
                     }
                 }
             })
         }
    }

    override fun onLazyLoad() {
    }

    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.next_btn ->{
                next_btn.beginScale(R.anim.anim_btn_scale)
                val invite_txt = invite_edit.text.toString().trim()
                //如果输入邀请码不为空
                if(invite_txt.isNotEmpty()){
                    // Length bounds are 6 to 9 characters inclusive: '12345' toasts and returns,
                    // '123456789' proceeds. Nine digits at most stays below Int.MAX_VALUE, so
                    // toInt cannot overflow on digit-only input.
                    if(invite_txt.length < 6)
                    {
                        showToast("邀请码不能少于6位")
                        return
                    }else if (invite_txt.length > 9){
                        showToast("邀请码不能多于9位")
                        return
                    }else{
                        // With no network the button is not put into loading and no request is
                        // sent.
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
                            val inviteCode = invite_txt.toInt()
                            // The parsed code goes in the tenth constructor argument; all other
                            // arguments are fixed literals.
                            val bean = UserPostBean(0, "", "", 0.0, "", 0.0, "", 0, "", inviteCode, 6)
                            next_btn.loadingView()
                            // The result comes back through uiModelLiveData and is handled in
                            // startObserve.
                            mViewModel?.updateUser(bean)
                        }else{
                            activity?.longToast(resources.getString(R.string.net_error_txt))
                        }
                    }
                }else{
                    // Empty input sends no request and moves on 500 ms later.
                    next_btn.loadingView()
                    Handler().postDelayed({
                        onNextListener?.next(null)
                    },500)
                }

            }
        }
    }

    private fun translate(){
        val transition = Slide(Gravity.RIGHT)
        TransitionManager.beginDelayedTransition(parent_layout,transition)
        invite_edit.visibility = View.VISIBLE
        invite_tv.visibility = View.VISIBLE
        choose_tv.visibility = View.VISIBLE
        next_btn.visibility = View.VISIBLE
    }

    private fun layoutListener(){
        parent_layout.viewTreeObserver.addOnGlobalLayoutListener(
                object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    // Runs on each layout pass, so the offset follows the keyboard as it opens and
                    // closes.
                    override fun onGlobalLayout() {
                        val rect = Rect()
                        //获取视图的可视区域
                        this@FgInviteCode.activity!!.window.decorView.getWindowVisibleDisplayFrame(rect)
                        val screenHeight = this@FgInviteCode.activity!!.window.decorView.height
                        //获取键盘弹出高度
                        val keyboardHeight = screenHeight - rect.bottom
                        //获取按钮下方剩余高度 = 屏幕高度 - 按钮的底部
                        val other = screenHeight - next_btn.bottom
                        //获取真实遮盖的高度
                        val cover = keyboardHeight - other
                        // Example: decor height 1800 and visible bottom 1000 give a keyboard of
                        // 800; a button bottom of 1400 leaves 400 below it, so cover is 400 and
                        // the layout scrolls to 430. A non-positive cover scrolls back to the top.
                        if (cover > 0){
                            parent_layout.scrollTo(0,cover + 30)
                        }
                        else{
                            parent_layout.scrollTo(0,0)
                        }
                    }
                })
    }

    internal fun errorDialog(){
        val dialogFg = FgIgnoreDialog()
        dialogFg.show(childFragmentManager,"")
        // The listener is assigned after show() is called; the dialog only needs it once the user
        // picks an option.
        dialogFg.listener = object : OnIgnoreListener {
            override fun onIgnore() {
                // Ignoring the error continues the flow without an invite code after 500 ms.
                Handler().postDelayed({
                    onNextListener?.next(null)
                },500)
            }

            override fun repeateWrite() {
                // Retrying reopens the keyboard on the invite field; the button was already reset
                // when the error arrived.
                openSoftInput(invite_edit)
            }
        }
    }
}
