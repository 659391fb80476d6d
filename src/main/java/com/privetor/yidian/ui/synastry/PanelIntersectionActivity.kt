/*
 * Shows a paged, pull-to-refresh list of dynamics fetched for the user passed in as otherId, and
 * opens a dynamic's detail when an item is tapped. The initial load, the retry hook, refresh and
 * load-more all call getOurDynamic with the shared pageNum. The one observer decides from pageNum
 * whether a response replaces the list or is appended to it. pageNum therefore has to match the
 * request a response answers. On error the observer steps the page back so the next load-more asks
 * for it again.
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
import com.privetor.yidian.adapter.PanelListAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar

/**
 *@Description:合盘交集
 */
class PanelIntersectionActivity: BaseVMActivity<PanelViewModel>(), OnLazyClickListener {
    private lateinit var mLRecyclerAdapter: LRecyclerViewAdapter
    /**
     * This holds the "otherId" extra and is the only user id sent in each request.
     */
    private var userId: Long = 0
    var panelListAdapter: PanelListAdapter? = null
    /**
     * Refresh resets this to 1 and load-more increments it before requesting. The observer reads
     * it to choose between replacing and appending.
     */
    var pageNum = 1
    private val pageSize = 20
    override fun getLayoutResId(): Int {
        return R.layout.act_mine_fans

    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.title_tv).text = "合盘交集"
        setStatusBar()
        startAnimation()
        // The adapter must exist before a response arrives. The observer calls it with ?., so a
        // null adapter would drop the data.
        initRecycler()

    }

    override fun initData() {
        userId = intent.getLongExtra("otherId", 0L)
        // Without a network no request is sent, and the loader gives way to the no-network prompt.
        if (NetWorkUtils.isNetworkAvailable(this))

        mViewModel?.getOurDynamic(userId, pageNum, pageSize)
        else {
            stopAnimation()
            showNoNetWork()
        }

        // The refresh and load-more listeners are attached whether or not the first request was
        // sent.
        refreshData()

    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        // The prompt is cleared and the loader restarted, then the current pageNum is requested
        // again.
        hidePrompt()

        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this))
            mViewModel?.getOurDynamic(userId, pageNum, pageSize)
        else {
            stopAnimation()
            showNoNetWork()
        }

    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }

        }
    }

    override fun providerVMClass(): Class<PanelViewModel> {
        return PanelViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.let { vm ->
                        vm.uiOurDynModel.observe(this@PanelIntersectionActivity,
                            object : Observer<PanelViewModel.DynUIModel?> {
                                override fun onChanged(it: PanelViewModel.DynUIModel?) {
                                    when {
                                        //返回成功
                                        it?.showSuccess != null -> {
                                            val ourDynList = it.showSuccess
                                            if (ourDynList != null) {
                                                // On the first page the response replaces the list
                                                // only if it is non-empty. An empty first page keeps
                                                // the earlier data and prompt.
                                                if (pageNum == 1) {
                                                    stopAnimation()
                                                    if (ourDynList.isNotEmpty()) {
                                                        hidePrompt()
                                                        panelListAdapter?.setDataList(ourDynList)
                                                    }
                                                    // The item count tells LRecyclerView the refresh is
                                                    // done and how many rows arrived.
                                                    findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(
                                                        ourDynList.size
                                                    )
                                                } else {
                                                    // A later page is appended only when it has items.
                                                    // An empty page ends paging, so with 45 items in
                                                    // pages of 20, pages 1 to 3 load and page 4's empty
                                                    // reply sets no-more.
                                                    if (ourDynList.isNotEmpty()) {
                                                        panelListAdapter?.addAll(ourDynList)
                                                        findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(
                                                            ourDynList.size
                                                        )
                                                    } else {
                                                        findViewById<LRecyclerView>(R.id.recyclerView)
                                                            .setNoMore(true)
                                                    }
                                                }
                                            }
                                        }

                                    }
                                    when {
                                        //返回错误
                                        it?.showError != null -> {
                                            stopAnimation()
                                            // The failed page is undone, so if page 3 fails
                                            // pageNum drops to 2 and the next load-more asks for 3
                                            // again. Page 1 stays at 1.
                                            if (pageNum > 1) pageNum -= 1
                                            longToast(it.showError)
                                            // Passing 0 ends the refresh or loading state without
                                            // adding rows.
                                            findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(
                                                0
                                            )
                                        }
                                    }

                                }

                            })
        }


    }


    private fun setStatusBar() {
        // Dark status-bar icons are set, and the title layout is fitted to sit below the status
        // bar.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(findViewById<ConstraintLayout>(R.id.title_layout))?.init()
    }

    private fun startAnimation() {
        findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
        findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.VISIBLE
    }

    fun stopAnimation() {
        findViewById<LottieAnimationView>(R.id.loadingView).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.GONE
    }

    private fun initRecycler() {
        panelListAdapter = PanelListAdapter(this)
        // The list adapter is wrapped, and the wrapper, not panelListAdapter, is what the recycler
        // view gets.
        mLRecyclerAdapter = LRecyclerViewAdapter(panelListAdapter)
        findViewById<LRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // A null animator turns off item change animations when pages replace or extend the list.
        findViewById<LRecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<LRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)

        findViewById<LRecyclerView>(R.id.recyclerView).adapter = mLRecyclerAdapter

        //item点击事件
        panelListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                // The tapped position is used to index panelListAdapter's dataList for the
                // dynamicId, and the detail screen opens with null and false.
                RouteManager.instance.toActDynDetails(
                    this@PanelIntersectionActivity,
                    panelListAdapter!!.dataList!![position].dynamicId,
                    null, false
                )


            }

            override fun onLongItemClick(view: View, position: Int) {}
        })
    }

    private fun refreshData() {
        findViewById<LRecyclerView>(R.id.recyclerView).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Going back to page 1 makes the observer replace the list instead of
                    // appending to it.
                    pageNum = 1
                    mViewModel?.getOurDynamic(userId, pageNum, pageSize)
                } else {
                    showToast(this@PanelIntersectionActivity.resources.getString(R.string.net_error_txt))
                }

            }
        })

        findViewById<LRecyclerView>(R.id.recyclerView).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // The page is advanced before the request. The observer's error branch undoes
                    // this step if the request fails.
                    pageNum += 1
                    mViewModel?.getOurDynamic(userId, pageNum, pageSize)
                } else {
                    showToast(this@PanelIntersectionActivity.resources.getString(R.string.net_error_txt))
                }
            }
        })
    }
}
