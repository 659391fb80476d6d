/*
 * Shows a fixed page explaining hot posts. The page loads no data, and its only action is the back
 * button. The status bar gets dark icons, and the title layout is padded below it.
 */
package com.privetor.yidian.ui.circle

import android.view.View
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_circle_hot_info.*

/**
 *
 * @Description:    热门动态说明
 */
class ActCircleHotInfo : BaseVMActivity<BaseViewModel>(), OnLazyClickListener {
    override fun onClick(view: View?) {
        super<OnLazyClickListener>.onClick(view)
    }

    override fun initView() {
        setStatusBar()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onLazyClick(v: View) {
        // Matches the clicked view instance itself against back_iv, rather than comparing resource
        // ids.
        when (v) {
            back_iv -> {
                finish()
            }
        }
    }

    private fun setStatusBar() {
        // titleBar is given the layout's resource id here instead of a view reference.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)?.titleBar(R.id.title_layout)
            ?.init()
    }


    override fun getLayoutResId() = R.layout.act_circle_hot_info


}
