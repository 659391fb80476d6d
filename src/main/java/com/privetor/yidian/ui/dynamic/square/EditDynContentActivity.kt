/*
 * Lets the user rewrite the text of an existing post, received as the "dynModel" intent extra, and
 * submit it through SquareViewModel. initData fills the input with the current text, and the
 * publish button checks the network and then calls notifyDynContent with the post id and the
 * trimmed text. When the view model emits a result with showType 16, the edited id and text go out
 * on the shared editDynContentLiveData and the screen closes. Error results only show a toast, so
 * the user can try again.
 */
package com.privetor.yidian.ui.dynamic.square

import android.view.View

import androidx.lifecycle.Observer

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.ext.hideKeyboard
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.toast
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_edit_dyn_content.*

/**
 * 描述:编辑动态文案界面
 */
class EditDynContentActivity : BaseVMActivity<SquareViewModel>(), OnLazyClickListener {


    // Set in initData from the intent and null when the extra is absent, in which case publish
    // sends nothing.
    private var dynModel: SquareModel? = null

    companion object {
        /**
         * Lives in the companion, so other screens can observe it without a reference to this
         * activity.
         */
        val editDynContentLiveData = CleanLiveData<EditDynContentModel>()
    }

    override fun getLayoutResId(): Int = R.layout.act_edit_dyn_content

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
        dynModel = intent.getSerializableExtra("dynModel") as SquareModel?
        if (dynModel?.content != null) {
            edit.setText(dynModel?.content)
            // Places the cursor after the last character, so "hello" gives selection 5; the null
            // check above ensures content exists here.
            edit.setSelection(dynModel?.content?.length!!)
            openSoftInput(edit)
        }
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        publish_btn.setOnClickListener(this)
    }

    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.apply {
            statusBarDarkFont(true)
            titleBar(title_layout)
            keyboardEnable(true).init()
        }
    }

    override fun providerVMClass(): Class<SquareViewModel> {
        return SquareViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModelLiveData?.observe(this, Observer { uiModel ->
            showLoading()
            uiModel.showSuccess
            cancelLoading()
            // Only this showType triggers the broadcast and closes the screen; the event carries
            // the same trimmed text that onLazyClick sent.
            if (uiModel.showType == 16) {
                editDynContentLiveData.value = EditDynContentModel(dynModel?.dynamicId!!,edit.text.toString().trim())
                finish()
            }
            uiModel.showError?.run {
                cancelLoading()
                toast(this)
            }
        })
    }


    override fun onLazyClick(v: View) {
        when {
            v == back_iv -> finish()
            v == publish_btn -> {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Trimming here and in the broadcast keeps both copies of the text identical.
                    dynModel?.dynamicId?.let { mViewModel?.notifyDynContent(it, edit.text.toString().trim()) }
                } else {
                    showToast(getString(R.string.net_error_txt))
                }
            }
        }
    }

    // Hiding the keyboard after super.finish covers every way out: the back icon, a successful
    // publish and system finishes.
    override fun finish() {
        super.finish()
        hideKeyboard()
    }


}
