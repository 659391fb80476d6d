/*
 * Shows the user's footprint list as a paged, pull-to-refresh list, and opens a dynamic's detail
 * screen when an item is tapped. initView builds the adapter and the recycler, initData attaches
 * the refresh and load-more listeners, and onLazyLoad or the prompt retries request a page from
 * the view model. Every result arrives through the uiFootMarkUIModel observer. The shared pageNo
 * decides whether that result replaces the list or is appended to it. The listeners set pageNo
 * before each request, and the error branch rolls it back.
 */
package com.privetor.yidian.ui.mine.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineFootMarkAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import kotlinx.android.synthetic.main.fragment_mine_foot_mark.*

class FgMineFootMark : BaseLazyFragment<UserViewModel>() {

    // Wraps the footprint adapter, and the recycler view is given this wrapper rather than the
    // adapter itself.
    private lateinit var mLRecyclerViewAdapter:LRecyclerViewAdapter
    // One-based page index sent with every request. The observer treats 1 as a fresh list and
    // anything higher as a page to append. For example, a failed load of page 3 drops it back to
    // 2, so the next load-more asks for page 3 again.
    var pageNo = 1
    private var pageSize = 20

    var adapter: MineFootMarkAdapter? = null

    // Called on an existing instance but never uses it, and returns a separate new fragment with
    // an empty argument bundle.
    fun newInstance(): FgMineFootMark {
        val fragment= FgMineFootMark()
        val bundle = Bundle()
        fragment.arguments= bundle
        return fragment
    }

    override fun initView() {
        initRecycler()
    }

    override fun initData() {
        refreshData()
    }

    // Retries the current pageNo with the loading animation showing. When offline, it stops the
    // animation and shows the no-network prompt instead.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getMineFootMark(pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    // Follows the same request path as onRefreshWorkPrompt.
    override fun onRefreshDataPrompt() {
        super.onRefreshDataPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getMineFootMark(pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    // Passing false means the no-network prompt is shown when offline.
    override fun onLazyLoad() {
        loadData(false)
    }

    override fun startObserve() {
        super.startObserve()
        // Success and error are checked independently, so one model carrying both would run both
        // branches.
        mViewModel?.uiFootMarkUIModel?.observe(this, Observer {
            it.showSuccess?.let { items ->
                if (pageNo == 1) {
                    stopAnimation()
                    // 下拉刷新
                    if (items.isNotEmpty()) {
                        hidePrompt()

                        adapter?.setDataList(items)
                        // Reports how many items arrived so the recycler can finish its refresh
                        // state.
                        recyclerView.refreshComplete(items.size)
                    } else {
                        // An empty first page replaces the list area with the no-footprint
                        // placeholder.
                        showRefreshNoData(
                            getString(R.string.txt_no_footmark),
                            R.mipmap.ic_no_footmark
                        )
                        recyclerView.refreshComplete(0)
                    }
                } else {
                    // 加载更多
                    if (items.isNotEmpty()) {
                        adapter?.addAll(items)
                        recyclerView.refreshComplete(items.size)
                    } else {
                        // An empty later page marks the end of the list, and pageNo keeps its
                        // incremented value.
                        recyclerView.setNoMore(true)
                    }
                }
            }
            it.showError?.let { error ->
                stopAnimation()
                recyclerView.refreshComplete(0)
                // Page 1 is never decremented, so pageNo stays at least 1.
                if (pageNo > 1) pageNo -= 1
                activity?.longToast(error)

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

    private fun initRecycler(){
        // Requires the fragment to be attached, since activity is force-unwrapped here and in the
        // click handler.
        adapter= MineFootMarkAdapter(activity!!)
        mLRecyclerViewAdapter= LRecyclerViewAdapter(adapter!!)

        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator=null
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mLRecyclerViewAdapter
        // adapterPosition is used directly as an index into dataList, so it must fall within that
        // list.
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, adapterPosition: Int) {
                // Footprint types 6 and 7 open the dynamic at the given comment
                if (adapter!!.dataList!![adapterPosition].footType == 6
                    || adapter!!.dataList!![adapterPosition].footType == 7) {
                    RouteManager.instance.toActDynDetails(
                        activity!!,
                        adapter!!.dataList!![adapterPosition].dynamicId,
                        adapter!!.dataList!![adapterPosition].commentId,
                        true, null
                    )
                } else {
                    // Other footprint types open the dynamic with no comment id and false.
                    RouteManager.instance.toActDynDetails(
                        activity!!,
                        adapter!!.dataList!![adapterPosition].dynamicId,
                        null, false
                    )
                }
            }

            override fun onLongItemClick(view: View?, adapterPosition: Int) {
            }
        })
    }

    // The refresh flag only suppresses the no-network prompt, and the only shown call passes
    // false.
    private fun loadData(refresh: Boolean){
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            startAnimation()
            mViewModel?.getMineFootMark(pageNo, pageSize)

        } else {
            if (!refresh) {
                stopAnimation()
                showNoNetWork()
            }
        }
    }

    private fun refreshData(){
        // 刷新
        recyclerView.setOnRefreshListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Resetting to 1 makes the observer replace the list rather than append to it.
                pageNo = 1
                mViewModel?.getMineFootMark(pageNo, pageSize)

            } else {
                // Ends the refresh spinner with zero items so the list does not stay in its
                // loading state.
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
        // 上拉时加载
        recyclerView.setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Advanced before the request, so the observer sees pageNo above 1 and appends the
                // result.
                pageNo += 1
                mViewModel?.getMineFootMark(pageNo, pageSize)

            } else {
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }

    // Tells the base class which view model to create for mViewModel.
    override fun providerVMClass(): Class<UserViewModel> = UserViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.fragment_mine_foot_mark

}
