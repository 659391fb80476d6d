/*
 * Shows the signed-in user's followed accounts as a paged list, with pull-to-refresh, load-more
 * and removal of a follow. Each list request goes to the view model's getMineFollow with the
 * shared pageNum and a fixed page size of 20. The reply arrives on uiFansModel, where pageNum
 * decides whether the rows replace the list (page 1) or are added to it. Load-more raises pageNum
 * before asking, and an error reply lowers it again. Removing a follow saves the row in
 * cancelPosition and calls followUser; the uiModel observer deletes that row when the call
 * succeeds.
 */
package com.privetor.yidian.ui.mine

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineFollowListAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnCancelFollowListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.dynamic.dialog.FgCancelFollowDialog
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_mine_fans.*

class MineFollowActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener, OnCancelFollowListener {

    // Set from UserManager in initData; every list request uses it.
    private var userId: Long = 0
    // Page being requested: 1 means the next reply replaces the list, and a larger value means the
    // reply is added to it.
    private var pageNum = 1
    private val pageSize = 20
    // Row chosen in the unfollow dialog, read by the uiModel observer to remove that row once
    // followUser succeeds.
    private var cancelPosition = 0

    // Wraps followListAdapter so the recycler view can provide refresh and load-more around its
    // rows.
    private var mLRecyclerAdapter: LRecyclerViewAdapter? = null
    private var followListAdapter: MineFollowListAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.act_mine_fans
    }

    override fun initView() {
        title_tv.text = "关注"
        setStatusBar()
        startAnimation()
        initRecycler()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
    }

    override fun initData() {
        // With no signed-in user this throws, rather than loading the list for id 0.
        userId = UserManager.getInstance().user?.userId ?: throw NullPointerException()

        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMineFollow(userId, pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
        // The listeners are attached whether or not the first request went out, so pull-to-refresh
        // can still recover from an offline start.
        refreshData()
    }

    // Retries the current page after the no-network prompt is tapped; pageNum is not reset here.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMineFollow(userId, pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    private fun setStatusBar() {
        // titleBar(title_layout) moves the title layout down by the status bar height so the two
        // do not overlap.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    private fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    private fun initRecycler() {
        followListAdapter = MineFollowListAdapter(this, this)

        mLRecyclerAdapter = LRecyclerViewAdapter(followListAdapter)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerAdapter
    }

    private fun refreshData() {

        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Refresh always starts again from page 1, so the observer replaces the list
                    // instead of adding to it.
                    pageNum = 1
                    mViewModel?.getMineFollow(userId, pageNum, pageSize)
                } else {
                    // Offline: the refresh indicator closes with zero rows and pageNum stays the
                    // same.
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })

        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Raised before the request. For example, with two pages loaded pageNum goes
                    // from 2 to 3, and an error reply lowers it back to 2.
                    ++pageNum
                    mViewModel?.getMineFollow(userId, pageNum, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            else -> {
            }
        }
    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.run {
            uiFansModel.observe(
                this@MineFollowActivity,
                Observer<UserViewModel.FansUIModel> { model ->
                    val showSuccess = model.showSuccess
                    if (showSuccess != null) {
                        // Page 1 (first load or refresh) replaces the whole list, and an empty
                        // first page shows the no-people placeholder instead.
                        if (pageNum == 1) {
                            stopAnimation()
                            if (showSuccess.isNotEmpty()) {
                                followListAdapter!!.setDataList(showSuccess)
                            } else {
                                showNoData(getString(R.string.txt_no_people), R.mipmap.ic_no_friend)
                            }
                            // The count tells the recycler view how many rows arrived, for example
                            // 20 for a full page.
                            recyclerView.refreshComplete(showSuccess.size)
                        } else {
                            if (showSuccess.isNotEmpty()) {
                                followListAdapter!!.addAll(showSuccess)
                                recyclerView.refreshComplete(showSuccess.size)
                            } else {
                                // An empty later page marks the list as finished, so no further
                                // pages are requested.
                                recyclerView.setNoMore(true)
                            }
                        }
                    }
                    if (model.showError != null) {
                        stopAnimation()
                        // This undoes the load-more increment so the failed page is requested
                        // again; pageNum never drops below 1.
                        if (pageNum > 1) {
                            --pageNum
                        }
                        recyclerView.refreshComplete(0)
                    }

                })

            uiModel.observe(this@MineFollowActivity, Observer<BaseViewModel.UIModel> { model ->
                val showSuccess = model.showSuccess
                if (showSuccess != null) {
                    // Any successful reply here removes the row saved in cancelPosition.
                    followListAdapter?.remove(cancelPosition)
                }
                val showError = model.showError
                if (showError != null) {
                    this@MineFollowActivity.longToast(showError)
                }
            })
        }
    }

    /**
     * 移除关注
     */
    override fun cancelFollow(pos: Int) {
        val followDialog = FgCancelFollowDialog()
        // The dialog reports confirmation through the listener set below.
        followDialog.show((mContext as AppCompatActivity).supportFragmentManager, "FgDelFriendDialog")
        followDialog.setListener(object : OnCancelFollowListener {
            override fun cancelFollow(position: Int) {
                // The dialog's own position argument is ignored; the row is the outer pos captured
                // when the dialog was opened.
                cancelPosition = pos
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                    // The user id is read from the adapter's data at pos, and a missing data list
                    // throws.
                    mViewModel?.followUser((followListAdapter?.dataList ?: throw NullPointerException())[pos].userId, 0, 0)
                }
            }
        })
    }


}
