/*
 * Shows a static rules screen from the act_rule layout, with no data loading, so initData stays
 * empty. initView sets up the status bar, and the back button closes the activity through
 * onLazyClick.
 */
package com.privetor.yidian.ui.circle

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar

class ActCircleRule : BaseVMActivity<BaseViewModel>(), OnLazyClickListener {

    override fun getLayoutResId(): Int = R.layout.act_rule

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> this.finish()
        }
    }

    /**
     * Dark status-bar icons suit a light title area. titleBar keeps title_layout clear of the
     * status bar before init applies the settings.
     */
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(findViewById<ConstraintLayout>(R.id.title_layout))?.init()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
