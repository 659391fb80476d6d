/*
 * Shows a paged list of the friends the current user shares with another user, whose id comes from
 * the "otherId" intent extra. initView sets up the title, status bar, loading animation and list.
 * initData requests page 1 and installs the pull-to-refresh and load-more listeners. Every request
 * goes through mViewModel.getPanelFriend with pageNum and pageSize, and each result arrives in
 * startObserve through uiOurFriendLiveData. pageNum is the shared state: the listeners change it
 * before each request, and the observer reads it to decide whether to replace the list or append
 * to it.
 */
package com.privetor.yidian.ui.synastry

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CommonFriendListAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar

/**
 * @Purpose:    共同好友
 */
class CommonFriendActivity : BaseVMActivity<PanelViewModel>(), OnLazyClickListener {

    //好友列表
    private var friendListAdapter: CommonFriendListAdapter? = null

    /**
     * Wraps friendListAdapter; this wrapper, not the inner adapter, is the one set on the
     * LRecyclerView.
     */
    private var mLRecyclerAdapter: LRecyclerViewAdapter? = null

    //userId
    private var userId: Long = 0

    /**
     * One-based page to request: reset to 1 on refresh, raised by one on load more, and lowered
     * again when a later page fails.
     */
    private var pageNum = 1
    /**
     * Fixed page size sent with every request.
     */
    private val pageSize = 20

    override fun getLayoutResId(): Int {
        return R.layout.act_mine_fans
    }

    override fun initView() {

        findViewById<AppCompatTextView>(R.id.title_tv).text = "共同好友"

        setStatusBar()

        startAnimation()

        initRecycler()

    }

    override fun initData() {


        // Falls back to 0 when the extra is missing, and that 0 is still sent in the request.
        userId = intent.getLongExtra("otherId", 0L)


        // Page 1 is requested only when online; otherwise the spinner stops and the no-network
        // prompt is shown, which onRefreshWorkPrompt later retries.
        if (NetWorkUtils.isNetworkAvailable(this)){
            mViewModel?.getPanelFriend(userId, pageNum, pageSize)
        }else{
            stopAnimation()
            showNoNetWork()
        }

        // The listeners are installed even when offline, so a later pull-to-refresh can still
        // retry.
        refreshData()


    }

    override fun initListener() {

        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)

    }

    /**
     * Retry from the no-network prompt: it hides the prompt, restarts the spinner and requests the
     * current pageNum again without resetting it to 1.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getPanelFriend(userId, pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    private fun setStatusBar() {
        // Dark status bar text, with titleBar applied to title_layout so the title sits clear of
        // the status bar.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.run {
            statusBarDarkFont(true)
        }
        mImmersionBar?.run {
            titleBar(findViewById<ConstraintLayout>(R.id.title_layout))?.init()
        }
    }

    private fun startAnimation() {
        findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
        findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.VISIBLE
    }

    private fun stopAnimation() {
        findViewById<LottieAnimationView>(R.id.loadingView).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.GONE
    }

    private fun initRecycler() {
        friendListAdapter = CommonFriendListAdapter(this)
        mLRecyclerAdapter = LRecyclerViewAdapter(friendListAdapter)
        findViewById<LRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // Item animations are switched off for this list.
        findViewById<LRecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<LRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<LRecyclerView>(R.id.recyclerView).adapter = mLRecyclerAdapter

        friendListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                // The clicked position indexes straight into dataList to find the friend's userId
                // for the detail page.
                RouteManager.getInstance().toUserDetail(this@CommonFriendActivity,friendListAdapter!!.dataList!![position].userId)
            }

            override fun onLongItemClick(view: View, position: Int) {

            }
        })

    }

    //刷新数据
    private fun refreshData() {
        findViewById<LRecyclerView>(R.id.recyclerView).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {

                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Resetting to page 1 makes the observer replace the list instead of appending
                    // to it.
                    pageNum = 1
                    mViewModel?.getPanelFriend(userId, pageNum, pageSize)
                } else {
                    showToast(resources.getString(R.string.net_error_txt))
                    // refreshComplete(0) ends the refresh or load indicator without adding any
                    // rows.
                    findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                }
            }
        })
        findViewById<LRecyclerView>(R.id.recyclerView).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Raised before the request; if the request fails, the error branch in the
                    // observer lowers it again.
                    pageNum += 1
                    mViewModel?.getPanelFriend(userId, pageNum, pageSize)
                } else {
                    showToast(resources.getString(R.string.net_error_txt))
                    findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                }
            }
        })
    }

    /**
     * back_iv is the only view handled, and it closes the screen.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    override fun providerVMClass(): Class<PanelViewModel>? {
        return PanelViewModel::class.java

    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiOurFriendLiveData?.observe(this, Observer {
            it.showSuccess?.let { showSuccess ->
                if (pageNum == 1) {
                    stopAnimation()
                    if (showSuccess.isNotEmpty()) {
                        friendListAdapter!!.dataList = showSuccess
                    } else {
                        showNoData(getString(R.string.txt_no_people),R.mipmap.ic_no_friend)
                    }
                    // Given the count of the page, e.g. refreshComplete(20) for a full first page.
                    findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(showSuccess.size)
                } else {
                    // Later pages are appended, e.g. a third page of 7 friends adds 7 rows and
                    // calls refreshComplete(7); an empty page marks the end with setNoMore.
                    if (showSuccess.isNotEmpty()) {
                        friendListAdapter!!.addAll(showSuccess)
                        findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(showSuccess.size)
                    } else {
                        findViewById<LRecyclerView>(R.id.recyclerView).setNoMore(true)
                    }
                }


            }
            // On error, the loading animation stops and the refresh or load ends with 0 items,
            // whichever page was requested. A failed later page is requested again next time.
            it.showError?.let {
                stopAnimation()
                if (pageNum > 1) pageNum -= 1
                findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
            }

        })
    }
}
