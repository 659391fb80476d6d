/*
 * Screen that uses the user-info layout and supplies UserViewModel through providerVMClass. Its
 * three init hooks are empty, and startObserve adds nothing beyond the base class call.
 */
package com.privetor.yidian.ui.setting

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.model.viewmodel.UserViewModel

class SettingActivity : BaseVMActivity<UserViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.act_user_info
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
       mViewModel
    }


}
