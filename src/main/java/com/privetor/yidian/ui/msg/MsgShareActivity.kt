/*
 * Shows a paged list of share messages loaded through MsgViewModel.getMsgShare, 20 items per page.
 * initView sets up the status bar, the loading animation and the list, and initData asks for the
 * current page or shows the no-network prompt, then attaches the pull-to-refresh and load-more
 * listeners. Pages come back through uiLikeModel in startObserve: page 1 replaces the list or
 * shows an empty state, and later pages are appended or end paging. pageNum is shared between the
 * listeners and the observer, so it must be set before each request, and it is stepped back when a
 * later page fails. Tapping a row opens the dynamic detail screen for that row's dynamicId.
 */
package com.privetor.yidian.ui.msg

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineFansListAdapter
import com.privetor.yidian.adapter.MsgShareAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.viewmodel.MsgViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_msg_like.*

class MsgShareActivity : BaseVMActivity<MsgViewModel>(), Observer<Any>,
    OnLazyClickListener {
    // Created in initRecycler, so the later uses with !! depend on initRecycler having already run
    // from initView.
    private var msgShareAdapter: MsgShareAdapter? = null
    private lateinit var mLRecyclerAdapter: LRecyclerViewAdapter
    // 1-based page to request next; the observer reads it to choose between replacing and
    // appending. For example, after two load-mores it is 3, and if page 3 fails it goes back to 2.
    private var pageNum: Int = 1
    private val pageSize: Int = 20

    override fun getLayoutResId(): Int {
        return R.layout.act_msg_like
    }

    override fun providerVMClass(): Class<MsgViewModel>? {
        return MsgViewModel::class.java
    }

    override fun initView() {
        title_tv.text = "分享"
        setStatusBar()
        startAnimation()
        initRecycler()
    }

    // The first request uses the current pageNum, which is 1 unless a listener has changed it.
    override fun initData() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMsgShare(pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
        // Called in both branches, so pull-to-refresh and load-more are attached even when the
        // first load was skipped for lack of network.
        refreshData()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        MineFansListAdapter.btnStatusLiveData.observe(this, this)
    }

    // The retry from the prompt reuses the current pageNum rather than resetting it, and it
    // restarts the loading animation that the no-network branch stopped.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMsgShare(pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    override fun onChanged(t: Any?) {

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
        msgShareAdapter = MsgShareAdapter(this)
        mLRecyclerAdapter = LRecyclerViewAdapter(msgShareAdapter)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerAdapter
        msgShareAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                // The clicked position is used as an index into the adapter's dataList to get the
                // dynamicId passed to the detail screen.
                RouteManager.instance.toActDynDetails(this@MsgShareActivity, msgShareAdapter!!.dataList!![position].dynamicId, null, false)
            }

            override fun onLongItemClick(view: View, position: Int) {

            }
        })
    }

    private fun refreshData() {
        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Going back to 1 makes the observer replace the whole list instead of
                    // appending.
                    pageNum = 1
                    mViewModel?.getMsgShare(pageNum, pageSize)
                } else {
                    // Passing 0 ends the refresh state without counting any new items.
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // The page is advanced before the request. If it comes back empty, paging
                    // stops; if it fails, the error branch steps the page back so the next
                    // load-more asks for the same page again.
                    pageNum++
                    mViewModel?.getMsgShare(pageNum, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiLikeModel?.observe(this, object : Observer<MsgViewModel.UIModel> {
            override fun onChanged(uiModel: MsgViewModel.UIModel) {
                uiModel.showSuccess?.let {
                    // Page 1 covers both the first load and a pull-to-refresh.
                    if (pageNum == 1) {
                        stopAnimation()
                        if (it.isNotEmpty()) {
                            msgShareAdapter!!.setDataList(it)
                        } else {
                            // The empty state is shown only for an empty first page; an empty
                            // later page takes the else branch below.
                            showNoData(
                                resources.getString(R.string.txt_no_msg),
                                R.mipmap.ic_no_msg
                            )
                        }
                        // Reports how many items arrived so the list can end its refresh state.
                        recyclerView.refreshComplete(it.size)
                    } else {
                        if (it.isNotEmpty()) {
                            msgShareAdapter!!.addAll(it)
                            recyclerView.refreshComplete(it.size)
                        } else {
                            // An empty later page marks the list as having no more items. pageNum
                            // stays advanced in this case.
                            recyclerView.setNoMore(true)
                        }
                    }
                }
                uiModel.showError?.let {
                    // On error the loading view is hidden, the refresh or load-more state is ended,
                    // and a page number moved forward by load-more goes back. The list stays as it was.
                    stopAnimation()
                    if (pageNum > 1) {
                        pageNum--
                    }
                    recyclerView.refreshComplete(0)
                }
            }
        })
        // Handles a separate result stream from the base view model. On success it shows a fixed
        // long toast, and on failure it shows the error text.
        mViewModel?.uiModel?.observe(this, object : Observer<BaseViewModel.UIModel> {
            override fun onChanged(uiModel: BaseViewModel.UIModel) {
                uiModel.showSuccess?.let {
                    longToast("关注成功")
                }
                uiModel.showError?.let {
                    longToast(it)
                }
            }
        })
    }

}
