/*
 * Screen with no setup: it returns 0 as its layout id and leaves each of the three init hooks
 * empty.
 */
package com.privetor.yidian.ui.setting

import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel

class ProtocolActivity : BaseVMActivity<BaseViewModel>(){
    override fun getLayoutResId(): Int {
        return 0
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
