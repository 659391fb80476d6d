/*
 * Shows the user's invite records. getInviteRecord fetches them once, and the result, delivered on
 * uiModelLiveData, fills the list and the invite and success counters. initData and
 * onRefreshWorkPrompt run the same steps: start the loading animation, then request if the network
 * is available, or else stop the animation and show the no-network prompt. The observer stops the
 * animation on both success and error, and an error is only logged.
 */
package com.privetor.yidian.ui.activity

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.InviteRecordAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.ext.loge
import com.privetor.yidian.model.bean.InviteUserModel
import com.privetor.yidian.model.viewmodel.ActivityViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_invite_record.*

class InviteRecordActivity : BaseVMActivity<ActivityViewModel>(), OnLazyClickListener {

    var adapter: InviteRecordAdapter? = null
    override fun getLayoutResId() = R.layout.act_invite_record

    override fun initView() {
        setStatusBar()
        initRecycler()
    }

    private fun initRecycler() {
        adapter = InviteRecordAdapter(this)
        inviteRecyclerView.setHasFixedSize(true)
        inviteRecyclerView.itemAnimator = null
        inviteRecyclerView.layoutManager = LinearLayoutManager(this)
        inviteRecyclerView.adapter = adapter
    }

    override fun initData() {
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            // The result is delivered through uiModelLiveData and handled in startObserve.
            mViewModel?.getInviteRecord()
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    override fun initListener() {
         back_iv.setOnClickListener(this)
    }

    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    private fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        // The animation restarts here because hidePrompt has just cleared the prompt and a new
        // request follows.
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getInviteRecord()
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    override fun providerVMClass(): Class<ActivityViewModel>? {
        return ActivityViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiModelLiveData?.observe(this, object :
            Observer<BaseViewModel.UIModel> {

            override fun onChanged(model: BaseViewModel.UIModel) {
                model.showSuccess?.let {
                    stopAnimation()
                    // Assumes every success payload on this LiveData is an InviteUserModel; the
                    // cast throws otherwise.
                    val userModel = it as InviteUserModel
                    adapter?.setDataList(userModel.inviteDTOList)
                    // The counters are written as plain numbers from the same response that fills
                    // the list.
                    invite_user_tv.text = userModel.inviteNum.toString()
                    invite_success_tv.text = userModel.successNum.toString()
                }
                model.showError?.let {
                    stopAnimation()
                    // No error prompt is shown, so on failure the list and counters keep whatever
                    // they held before.
                    it.loge()
                }
            }
        })
    }

    private fun setStatusBar() {
        // A new ImmersionBar is created on every call, with dark status bar text and the title
        // layout offset below the status bar.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    override fun onLazyClick(v: View) {
        // Matches the clicked view by identity against back_iv, not by id; any other view is
        // ignored.
        when (v) {
            back_iv -> {
                finish()
            }
        }
    }
}
