/*
 * Screen with the act_dyn_camera layout whose only work is starting a photo capture through
 * LivePhotosHelper, passing true, during initData.
 */
package com.privetor.yidian.ui.dynamic.publish

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.util.photo.LivePhotosHelper

class DynPhotoActivity : BaseVMActivity<BaseViewModel>() {
    override fun getLayoutResId(): Int = R.layout.act_dyn_camera

    override fun initView() {}

    override fun initListener() {}


    override fun initData() {
        LivePhotosHelper.getInstance(this).takePhoto(true);

    }

}
