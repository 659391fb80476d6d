/*
 * Displays a static recruiting page with a back button and a copy button. The copy button copies
 * an ID taken from the end of the text in `wx_tv`. No view-model data is requested or observed.
 */
package com.privetor.yidian.ui.mine

import android.view.View

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_recruit.*

class RecruitActivity : BaseVMActivity<BaseViewModel>(), OnLazyClickListener {

    override fun initView() {
        setStatusBar()
    }

    override fun getLayoutResId() = R.layout.act_recruit

    // Nothing to load, since all of the content comes from the layout.
    override fun initData() {

    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        copy_btn.setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        // Matches on the view instances themselves rather than on their ids.
        when (v) {
            back_iv -> finish()
            copy_btn -> {
                // Takes the last 12 characters of the text, which must therefore be at least 12
                // characters long. Spaces are then passed through `StringUtil.replaceSpace` before
                // the text is copied.
                val wxId = wx_tv.text.subSequence(wx_tv.text.length - 12, wx_tv.text.length)
                StringUtil.copyText(StringUtil.replaceSpace(wxId.toString()))
            }
        }
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }
}
