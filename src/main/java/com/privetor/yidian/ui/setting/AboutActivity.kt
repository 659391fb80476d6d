/*
 * Settings "about" page that shows the app version and turns each row tap into navigation through
 * RouteManager. Clicks are handled by onLazyClick, which matches the tapped view itself rather
 * than its id.
 */
package com.privetor.yidian.ui.setting

import android.view.View
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.SystemUtil
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_about.*

class AboutActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener{

    override fun getLayoutResId(): Int {
        return R.layout.act_about
    }

    override fun initData() {
        // Prefixes the version name with "v", so a version name of 1.2.0 is shown as v1.2.0.
        code_tv.text = "v"+ SystemUtil.getVersionName(PriveTorApplication.mContext)
    }

    override fun initListener() {
        ivBack.setOnClickListener(this)
        re_user_layout.setOnClickListener(this)
        re_conceal_layout.setOnClickListener(this)
        re_circle_layout.setOnClickListener(this)
        re_feed_back_layout.setOnClickListener(this)
    }

    override fun initView() {
        setStatusBar()
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this@AboutActivity)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    override fun onLazyClick(v: View) {
        when(v){
            ivBack->{finish()}//返回
            // The boolean chooses the document: true for the user agreement row, false for the
            // privacy row below.
            re_user_layout-> RouteManager.instance.toActUserRule(this,true)//用户协议
            re_conceal_layout->RouteManager.instance.toActUserRule(this,false)//隐私协议
            re_circle_layout->RouteManager.instance.toActCircleConvention(this)//社区公约
            re_feed_back_layout->RouteManager.instance.toFeedBack(this)//问题反馈
        }
    }
}
