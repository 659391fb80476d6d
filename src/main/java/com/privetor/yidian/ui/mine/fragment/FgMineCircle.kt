/*
 * Shows one user's circles in a pull-to-refresh list that also loads more pages, fetching each
 * page through CircleViewModel and drawing the results from its observed UI model. The user id
 * comes from the fragment arguments, and each request sends it with pageNo and pageSize. The
 * refresh and load-more listeners reset or advance pageNo, and the observer reads pageNo to decide
 * whether a result replaces the list or is appended to it. Tapping a row records an event, opens
 * that circle's detail and clears the row's newContentNum.
 */
package com.privetor.yidian.ui.mine.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineCircleAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import kotlinx.android.synthetic.main.fragment_mine_circle.*

class FgMineCircle : BaseLazyFragment<CircleViewModel>() {
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null
    var adapter: MineCircleAdapter? = null
    var userId: Long = 0
    // Shared between requests and responses: 1 means the next result replaces the list, and any
    // higher value means it is appended.
    var pageNo: Int = 1
    private var pageSize: Int = 20
    // Called on an existing instance, it builds a separate fragment whose bundle carries userId
    // under the key that initView reads back.
    fun newInstance(userId: Long): FgMineCircle {
        val mineCircle = FgMineCircle()
        val bundle = Bundle()
        bundle.putLong("userId", userId)
        mineCircle.arguments = bundle
        return mineCircle
    }

    override fun initView() {
        // Must run before initRecycler, which compares userId with the logged-in user to
        // set isOtherUser.
        userId = arguments!!.getLong("userId")
        initRecycler()
    }

    override fun initData() {
        refreshData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mine_circle
    }


    override fun providerVMClass(): Class<CircleViewModel>? {
        return CircleViewModel::class.java
    }


    override fun startObserve() {
        super.startObserve()
        // Each emission carries either a success list or an error message, and each is handled
        // independently of the other.
        mViewModel?.uiCircleModel?.observe(this, Observer<CircleViewModel.CircleUIModel> { circleModels ->
            circleModels.showSuccess?.let {
                // For example, a first page of 20 items replaces dataList and reports 20 to
                // refreshComplete, which stops the refresh indicator.
                if (pageNo == 1) {
                    stopAnimation()
                    if (it.isNotEmpty()) {
                        // The cast passes the same list object to getList, which reorders it in
                        // place.
                        adapter?.dataList = getList(it as ArrayList<CircleModel>)
                    } else {
                        adapter?.dataList = ArrayList<CircleModel>()
                        // An empty own page shows the refresh-style prompt, while another user's
                        // empty page shows a no-data prompt with View.GONE passed in.
                        if (userId == UserManager.getInstance().user?.userId) {
                            showRefreshNoData(getString(R.string.txt_no_circle), R.mipmap.ic_no_circle)
                        } else {
                            showNoData(getString(R.string.txt_no_circle), View.GONE, R.mipmap.ic_no_circle)
                        }
                    }
                    recyclerView.refreshComplete(it.size)
                } else {
                    if (it.isNotEmpty()) {
                        adapter?.addAll(it)
                        recyclerView.refreshComplete(it.size)
                    } else {
                        // An empty later page turns load-more off, and only a pull-to-refresh
                        // turns it back on.
                        recyclerView.setLoadMoreEnabled(false)
                    }
                }
            }
            circleModels.showError?.let {
                stopAnimation()
                // Undoes the increment made by onLoadMore so a retry asks for the same page again,
                // e.g. a failed page 3 sets pageNo back to 2, and the next load-more requests 3
                // again.
                if (pageNo > 1) pageNo--
                recyclerView.refreshComplete(0)
                activity?.let { hostActivity -> hostActivity.longToast(it) }
            }
        })

    }


    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    private fun initRecycler() {
        // Needs the fragment to be attached, because activity!! throws otherwise.
        adapter = MineCircleAdapter(activity!!);
        mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter!!)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        //设置分割线资源
        divider.setDrawable(resources.getDrawable(R.drawable.draw_circle_line))
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = mLRecyclerViewAdapter
        // Rows are put into the isOtherUser mode when the page belongs to someone other than the
        // logged-in user.
        if (userId != UserManager.getInstance().user?.userId) {
            adapter?.isOtherUser = true
        }
        adapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onLongItemClick(view: View?, position: Int) {

            }

            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                if (userId == UserManager.getInstance().user?.userId) {
                    //circle_id, int fromSource
                    //8 个人 9 圈子列表
                    UMengStatisticsUtils.eventFromCircle(adapter?.dataList!![position].circleId, 8)
                } else {
                    UMengStatisticsUtils.eventFromCircle(adapter?.dataList!![position].circleId, 9)
                }
                RouteManager.getInstance().toActCircleDetail(
                    activity!!,
                    adapter?.dataList!![position].circleId
                )
                // Clearing the count and notifying only this position redraws the tapped row
                // without rebinding the whole list.
                adapter!!.dataList!![position].newContentNum = 0
                adapter!!.notifyItemChanged(position)
            }


        })

    }


    // When isRefresh is false and there is no network, the loading animation stops and the
    // no-network prompt appears. When isRefresh is true and there is no network, nothing happens.
    private fun loadData(isRefresh: Boolean) {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getMineCircle(userId, pageNo, pageSize)
        } else {
            if (!isRefresh) {
                stopAnimation()
                showNoNetWork()
            }
        }
    }

    // A retry from the prompt requests the current pageNo, with the loading animation shown until
    // the observer or the network check stops it.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getMineCircle(userId, pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    override fun onRefreshDataPrompt() {
        super.onRefreshDataPrompt()
        RouteManager
            .getInstance()
            .toActCategoryList(activity!!, false)
    }

    private fun refreshData() {
        // Only registers the listeners. The first request is made by onLazyLoad.
        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // A refresh starts over from page 1 and enables load-more again, which may
                    // have been turned off by an empty page.
                    pageNo = 1
                    recyclerView.setLoadMoreEnabled(true)
                    mViewModel?.getMineCircle(userId, pageNo, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }

        })
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Increments before requesting. The error branch in startObserve reverses this
                    // if the request fails.
                    pageNo++
                    mViewModel?.getMineCircle(userId, pageNo, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }

            }

        })

    }


    // Shows the loading animation and requests the page at the current pageNo, which is 1 unless
    // it has already changed.
    override fun onLazyLoad() {
        startAnimation()
        loadData(false)
    }

    /**
     * 主页
     */
    fun getList(list: ArrayList<CircleModel>): List<CircleModel> {
        // Moves the first model with circleMain == 1 to the front, so [A, B(main), C] becomes [B,
        // A, C]. Breaking right after the change stops the loop before the iterator would run over
        // the modified list.
        for (model in list) {
            if (model.circleMain == 1) {
                list.remove(model)
                list.add(0, model)
                break
            }
        }
        return list
    }
}
