/*
 * Shows a paged list of ended activities, loaded through ActivityViewModel.getActEndList, with
 * pull-to-refresh and load-more on smartRefresh. initView builds the list and initData requests
 * the first page and installs the refresh listeners. startObserve takes each ActUIModel and either
 * replaces the list or appends to it. pageNo is the state these steps share: the listeners change
 * it before each request, and the observer reads it to decide how to apply the result, stepping it
 * back when a later page fails. Tapping a row opens that activity's detail screen through
 * RouteManager.
 */
package com.privetor.yidian.ui.activity

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.ActivityHistoryListAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.viewmodel.ActivityViewModel
import com.privetor.yidian.model.viewmodel.ActivityViewModel.ActUIModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.decoration.LinearEdgeDecoration
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.act_activity_history.*

class HistoryActivity : BaseVMActivity<ActivityViewModel>(), OnLazyClickListener {
    // Page cursor, where 1 means the first page; the observer treats page 1 as replace and any
    // other page as append.
    private var pageNo = 1
    private var pageSize = 20
    private lateinit var actHistoryAdapter: ActivityHistoryListAdapter

    override fun getLayoutResId() = R.layout.act_activity_history

    override fun initView() {
        setStatusBar()
        initActRecycler()
    }

    override fun initData() {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            // The result arrives on uiActModel and is handled in startObserve.
            mViewModel?.getActEndList(pageNo, pageSize)
        } else {
            showNoNetWork()
            stopAnimation()
        }
        // The listeners are installed even when offline, so a later pull can still retry.
        refreshData()
    }

    override fun initListener() {
        ivBack.setOnClickListener(this)
    }

    override fun providerVMClass(): Class<ActivityViewModel>? =
        ActivityViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiActModel?.observe(this@HistoryActivity, object : Observer<ActUIModel> {
            override fun onChanged(model: ActUIModel) {
                model.showSuccess?.let {
                    // A page 1 result replaces the list, shows the empty prompt if nothing came
                    // back, and ends the refresh gesture. A later page is appended and ends the
                    // load-more gesture, so an empty later page changes nothing on screen.
                    if (pageNo == 1) {
                        stopAnimation()
                        if (it.isNotEmpty()) {
                            hidePrompt()
                            actHistoryAdapter.setDataList(it)

                        } else {
                            showNoData(R.mipmap.ic_no_msg)
                        }
                        smartRefresh.finishRefresh()
                    } else {
                        actHistoryAdapter.addAll(it)
                        smartRefresh.finishLoadMore()
                    }
                }
                model.showError?.let {
                    // Both gestures are closed because either one may have started the failed
                    // request.
                    smartRefresh.finishRefresh()
                    smartRefresh.finishLoadMore()
                    if (pageNo == 1) {
                        showNoData(R.mipmap.ic_no_msg)
                        stopAnimation()
                    } else {
                        // Undoes the increment made by load-more: a failed page 3 sets pageNo back
                        // to 2, so the next load-more asks for page 3 again.
                        pageNo -= 1
                    }
                }
            }
        })
    }

    private fun setStatusBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
        }
        mImmersionBar?.statusBarDarkFont(true)?.titleBar(R.id.title_layout)?.init()
    }

    private fun refreshData() {
        smartRefresh.setOnRefreshListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Resets the cursor so the observer replaces the list rather than appending to it.
                pageNo = 1
                mViewModel?.getActEndList(pageNo, pageSize)
            } else {
                smartRefresh.finishRefresh()
                showToast(this.resources.getString(R.string.net_error_txt))
            }
        }
        smartRefresh.setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Incremented before the request; the error branch of the observer decrements it
                // if the page fails.
                pageNo += 1
                mViewModel?.getActEndList(pageNo, pageSize)
            } else {
                smartRefresh.finishLoadMore()
                showToast(this.resources.getString(R.string.net_error_txt))
            }
        }
    }

    private fun initActRecycler() {
        smartRefresh.setRefreshHeader(ClassicsHeader(this))
        ball_footer.setNormalColor(resources.getColor(R.color.color_FDDB50))
        ball_footer.setAnimatingColor(resources.getColor(R.color.color_FDDB50))
        actHistoryAdapter = ActivityHistoryListAdapter(this)

        act_history_recyclerview.apply {
            setHasFixedSize(true)
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@HistoryActivity)
            addItemDecoration(
                LinearEdgeDecoration(
                    act_history_recyclerview.resources.getDimensionPixelOffset(
                        R.dimen.dp_20
                    ), 0, 1
                )
            )
            adapter = actHistoryAdapter
        }
        actHistoryAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                holder: BaseBindingViewHolder,
                view: View,
                position: Int
            ) {
                // Passes the tapped row's poster, id and labelId to the route, along with true;
                // the !! operators throw if dataList or that row's id is null.
                RouteManager.instance.toActActivityInfo(
                    this@HistoryActivity, actHistoryAdapter.dataList!![position].poster,
                    actHistoryAdapter.dataList!![position].id!!,
                    actHistoryAdapter.dataList!![position].labelId, true
                )
            }

            override fun onLongItemClick(view: View, position: Int) {

            }

        }
        )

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
        // Retries with the current pageNo, so it reloads whichever page was last requested.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            mViewModel?.getActEndList(pageNo, pageSize)
        } else {
            showNoNetWork()
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

}
