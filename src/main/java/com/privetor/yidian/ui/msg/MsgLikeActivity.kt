/*
 * Shows the received likes as a paged list. initView starts the loader and builds the list, and
 * initData requests page 1 and attaches the pull-to-refresh and load-more listeners. Each reply
 * comes back through uiLikeModel in startObserve, which reads pageNum to choose between replacing
 * the list and appending to it, so pageNum must be set before each request. Tapping an item opens
 * dynamic details, and a second observer reports follow results as toasts.
 */
package com.privetor.yidian.ui.msg

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineFansListAdapter
import com.privetor.yidian.adapter.MsgLikeAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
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

/**
 * 消息 - 收到的赞
 */
class MsgLikeActivity : BaseVMActivity<MsgViewModel>(), Observer<Any>, OnLazyClickListener {

    private var mLRecyclerAdapter: LRecyclerViewAdapter? = null
    // Page index sent with each request, starting at 1; the like observer treats 1 as a fresh
    // first page and anything higher as a page to append.
    private var pageNum = 1
    // Fixed page size, also passed to refreshComplete when a request fails.
    private val pageSize = 20

    override fun initView() {
        setStatusBar()
        startAnimation()
        initRecycler()
    }

    override fun initData() {
        // Offline, the loader is hidden and the no-network prompt shown; the refresh listeners
        // below are attached in both cases, so a later pull-down can still retry.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMsgLike(pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
        refreshData()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        /*关注 btn 状态改变*/
        MineFansListAdapter.btnStatusLiveData.observe(this, this)

    }

    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        // Retrying from the prompt sends the current pageNum as it stands instead of resetting it.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMsgLike(pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    /**
     * 设置状态栏
     */
    private fun setStatusBar() {
        // Kept in the inherited mImmersionBar field; titleBar then pads title_layout under the
        // status bar.
        mImmersionBar = ImmersionBar.with(this)
        /*设置状态栏字体暗色*/
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    /**
     * 加载动画
     */
    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    // 停止动画
    private fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    /**
     * 设置 recycler
     */
    private var msgLikeAdapter: MsgLikeAdapter? = null
    private fun initRecycler() {
        msgLikeAdapter = MsgLikeAdapter(this)
        // The list view is given this wrapper, not msgLikeAdapter itself; items are still read
        // from and written to msgLikeAdapter.
        mLRecyclerAdapter =
            msgLikeAdapter?.let { LRecyclerViewAdapter(it) }
        recyclerView.setHasFixedSize(true)
        // Without an item animator, replacing or appending data redraws rows without change
        // animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerAdapter
        /*条目点击事件*/
        msgLikeAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onLongItemClick(view: View?, position: Int) {
            }

            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                /*2 评论，其他 动态*/
                val dataList = msgLikeAdapter?.dataList ?: throw NullPointerException()
                // position indexes dataList directly. Type 2 opens the details with both dynamicId
                // and commentId and a true flag; any other type passes only dynamicId, with a null
                // comment and false.
                if (dataList[position].type == 2) {
                    RouteManager.instance.toActDynDetails(
                        this@MsgLikeActivity,
                        (msgLikeAdapter?.dataList
                            ?: throw NullPointerException())[position].dynamicId,
                        (msgLikeAdapter?.dataList
                            ?: throw NullPointerException())[position].commentId,
                        true,
                        null
                    )
                } else {
                    RouteManager.instance.toActDynDetails(
                        this@MsgLikeActivity,
                        (msgLikeAdapter?.dataList
                            ?: throw NullPointerException())[position].dynamicId,
                        null,
                        false
                    )
                }
            }
        })
    }

    /**
     * 刷新
     */
    private fun refreshData() {
        recyclerView.setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Resetting to 1 makes the observer replace the list instead of appending.
                    pageNum = 1
                    mViewModel?.getMsgLike(pageNum, pageSize)
                } else showToast(resources.getString(R.string.net_error_txt))

            }
        })

        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Advanced before the request; if it fails, the error branch steps it back, so
                    // the same page is asked for again.
                    pageNum += 1
                    mViewModel?.getMsgLike(pageNum, pageSize)
                } else showToast(resources.getString(R.string.net_error_txt))

            }
        })
    }

    override fun onLazyClick(v: View) {
        if (v.id == R.id.back_iv) {
            finish()
        }
    }

    override fun providerVMClass(): Class<MsgViewModel>? = MsgViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        /*赞 data*/
        mViewModel?.uiLikeModel?.observe(this, Observer {
            // Only a success value reaches this branch; showError is handled separately below.
            it.showSuccess?.let { likes ->
                /*第一页才有 refresh*/
                if (pageNum == 1) {
                    stopAnimation()
                    // recycler data
                    if (likes.isNotEmpty()) {
                        (msgLikeAdapter ?: throw NullPointerException()).dataList = likes
                    } else {
                        // An empty first page leaves the adapter's previous data in place and
                        // shows the no-message placeholder.
                        showNoData(resources.getString(R.string.txt_no_msg), R.mipmap.ic_no_msg)
                    }
                    // Reports the item count so the list view can finish its refresh state.
                    recyclerView.refreshComplete(likes.size)
                } else {
                    if (likes.isNotEmpty()) {
                        // A non-empty later page is appended to the items already shown.
                        msgLikeAdapter?.addAll(likes) ?: throw NullPointerException()
                        recyclerView.refreshComplete(likes.size)
                    } else {
                        // An empty later page stops further load-more calls; pageNum stays at the
                        // number of that empty page.
                        recyclerView.setNoMore(true)
                    }
                }
            }
            // On error the loader is hidden, a failed later page is handed back so it can be
            // requested again, and the list keeps the items it already shows.
            it.showError?.let {
                //错误处理
                stopAnimation()
                // For example, a failed page 3 sets pageNum to 2, so the next load-more requests 3
                // again, while a failed page 1 stays at 1.
                if (pageNum > 1) pageNum -= 1
                recyclerView.refreshComplete(pageSize)
            }
        })

        /*关注*/
        mViewModel?.uiModel?.observe(this, Observer {
            // Any success value gives the same fixed toast.
            it.showSuccess?.let {
                longToast(this, "关注成功")
            }
            it.showError?.run {
                // The error value itself is shown as the toast text.
                longToast(this@MsgLikeActivity, this)
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_msg_like
    }

    override fun onChanged(t: Any?) {

    }
}
