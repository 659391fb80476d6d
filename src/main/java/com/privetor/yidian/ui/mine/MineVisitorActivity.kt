/*
 * Shows the signed-in user's visitor list as a paged, pull-to-refresh list with a header of visit
 * counts, and lets the user follow or delete visitors. The activity itself observes
 * `MineVisitorListAdapter.btnStatusLiveData`; when a row's button posts a `MineFansModel`,
 * `onChanged` may ask `UserViewModel` to follow that user. Delete requests come back through
 * `delVisitor`. Both list pages and follow/delete replies arrive asynchronously through the view
 * model's LiveData and are handled in `startObserve`. The shared `pageNum` field links each
 * request to how its response is applied.
 */
package com.privetor.yidian.ui.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineVisitorListAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnDelVisitorListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_mine_visitors.*

class MineVisitorActivity : BaseVMActivity<UserViewModel>(), Observer<Any>, OnLazyClickListener,
    OnDelVisitorListener {

    // The inner adapter that holds the visitor data; `mLRecyclerAdapter` wraps it so a header view
    // can sit above the rows.
    private var visitorListAdapter: MineVisitorListAdapter? = null
    private var mLRecyclerAdapter: LRecyclerViewAdapter? = null
    // The page last requested: 1 after a refresh, raised by load-more and lowered again when a
    // later page fails.
    private var pageNum: Int = 1
    private val pageSize = 20
    private var userId = 0L
    // The row of the latest delete request; the row is removed only when the view model reports a
    // reply with showType 2.
    private var delVisitorPosition: Int = 0
    private var header: View? = null
    private var totalVisitor: Int = 0

    private var newVisitors: Int = 0

    override fun initView() {
        // Both counts are read from intent extras and default to 0 when absent.
        totalVisitor = intent.getIntExtra("totalVisitor", 0)
        newVisitors = intent.getIntExtra("newVisitors", 0)
        userId = UserManager.getInstance().user?.userId!!
        setStatusBar()
        startAnimation()
        initRecycler()
        initHeader()
    }

    override fun initData() {
        if (NetWorkUtils.isNetworkAvailable(this))
            // The first page request is sent here, before `refreshData` below attaches the refresh
            // and load-more listeners.
            mViewModel?.getMineVisitors(userId, pageNum, pageSize)
        else {
            stopAnimation()
            showNoNetWork()
        }

        refreshData()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        // This LiveData belongs to the adapter's companion object and outlives the activity. It is
        // cleared before observing, and `onDestroy` removes the observer.
        MineVisitorListAdapter.btnStatusLiveData.clearLiveData()
        MineVisitorListAdapter.btnStatusLiveData.observe(this, this)
    }

    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        // Retries the current `pageNum` after the prompt view is hidden.
        if (NetWorkUtils.isNetworkAvailable(this))
            mViewModel?.getMineVisitors(userId, pageNum, pageSize)
        else {
            stopAnimation()
            showNoNetWork()
        }
    }

    private fun setStatusBar() {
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
        visitorListAdapter = MineVisitorListAdapter(this, this)
        mLRecyclerAdapter = LRecyclerViewAdapter(visitorListAdapter!!)
        recyclerView.setHasFixedSize(true)
        // With no item animator, inserts and removals from paging or deletes appear without
        // animation.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerAdapter
        visitorListAdapter?.onDelVisitorListener = this

    }

    private fun initHeader() {
        header = LayoutInflater.from(this).inflate(R.layout.layout_visitor_header, null)
        val totalVisitorTv = header?.findViewById<TextView>(R.id.total_visitor_tv)
        val newVisitorTv = header?.findViewById<TextView>(R.id.new_visitor_tv)
        // The total line is hidden when the count is 0. The new-visitor line is always shown, for
        // example "+3" when newVisitors is 3.
        if (totalVisitor != 0) {
            totalVisitorTv?.text = "累计访问量$totalVisitor"
        } else {
            totalVisitorTv?.visibility = View.GONE
        }
        newVisitorTv?.text = "+$newVisitors"
        // The header must be added to the wrapping adapter, not to `visitorListAdapter`, so that
        // it sits above the data rows.
        mLRecyclerAdapter?.addHeaderView(header)
    }

    private fun refreshData() {
        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    // A refresh always restarts at page 1, so its response replaces the list
                    // instead of appending to it.
                    pageNum = 1
                    mViewModel?.getMineVisitors(userId, pageNum, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
        //加载更多
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    // pageNum is raised before the request; if the request fails, the error branch
                    // in `startObserve` lowers it again.
                    ++pageNum
                    mViewModel?.getMineVisitors(userId, pageNum, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    override fun getLayoutResId(): Int = R.layout.act_mine_visitors

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.apply {
            uiFansModel.observe(this@MineVisitorActivity, object : Observer<UserViewModel.FansUIModel> {
                override fun onChanged(it: UserViewModel.FansUIModel) {
                    it.showSuccess?.let { list ->
                        if (pageNum == 1) {
                            stopAnimation()
                            if (list.isNotEmpty()) {
                                hidePrompt()
                                visitorListAdapter!!.setDataList(list)
                            } else {
                                showNoData(getString(R.string.txt_no_people), R.mipmap.ic_no_friend)
                            }
                            recyclerView.refreshComplete(list.size)
                        } else {
                            if (list.isNotEmpty()) {
                                visitorListAdapter!!.addAll(list)
                                recyclerView.refreshComplete(list.size)
                            } else recyclerView.setNoMore(true)
                        }

                    }
                    it.showError?.let {
                        stopAnimation()
                        recyclerView.refreshComplete(0)
                        // Undoes the increment from load-more. For example, if loading page 3
                        // fails, pageNum goes back to 2 so the next load-more asks for page 3
                        // again. Page 1 is left as it is.
                        if (pageNum > 1) pageNum--
                    }
                }
            })

            uiModel.observe(this@MineVisitorActivity, Observer {

                it.showSuccess?.let {}
                // showType 1 is the reply to a follow and shows a toast. showType 2 is the reply
                // to a delete and removes the row saved in `delVisitorPosition`.
                when (it.showType) {
                    1 -> longToast(this@MineVisitorActivity, "关注成功")
                    2 -> visitorListAdapter?.remove(delVisitorPosition)
                }

                it.showError?.let {
                    longToast(this@MineVisitorActivity, it)
                }


            })
        }

    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
        }
    }

    override fun onChanged(it: Any?) {
        if (it is MineFansModel) {
            when {
                // Only a followStatus of 1 sends a follow request; other values are ignored. With
                // no network, nothing happens and no message is shown.
                it.followStatus == 1 -> {
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        mViewModel?.followUser(it.userId, 1, 0)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MineVisitorListAdapter.btnStatusLiveData.removeObserver(this)
    }

    override fun delVisitor(position: Int) {
        delVisitorPosition = position
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // The position indexes the adapter's data list directly, so it must be a data index
            // and not count the header.
            mViewModel?.delVisitor(visitorListAdapter?.dataList!![position].userId)
        }
    }
}
