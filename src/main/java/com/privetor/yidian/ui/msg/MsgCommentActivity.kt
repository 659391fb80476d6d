/*
 * Comment-message list screen. It loads pages of 20 through MsgViewModel.getMsgComment, shows a
 * loading animation or no-network and no-data prompts, and opens the related dynamic on tap.
 * pageNum is the shared state: pull-to-refresh sets it to 1 and load-more raises it. The
 * uiLikeModel observer reads pageNum when a reply arrives to decide whether to replace or append
 * rows. The network is checked before every request. A second observer on uiModel only turns
 * follow results into toasts.
 */
package com.privetor.yidian.ui.msg

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineFansListAdapter
import com.privetor.yidian.adapter.MsgCommentAdapter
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

/**
 * 评论
 */
class MsgCommentActivity:BaseVMActivity<MsgViewModel>(),Observer<Any>,OnLazyClickListener {

    private var mLRecyclerAdapter: LRecyclerViewAdapter?=null
    private var msgCommentAdapter:MsgCommentAdapter?=null

    // Page of the latest request. It starts at 1, is raised by load-more and lowered again on
    // error.
    private var pageNum = 1
    private val pageSize = 20

    override fun getLayoutResId(): Int {
        return R.layout.act_msg_like
    }

    override fun providerVMClass(): Class<MsgViewModel> {
        return MsgViewModel::class.java
    }

    override fun initView() {
        title_tv.text = "评论"
        setStatusBar()
        startAnimation()
        initRecycler()
    }

    override fun initData() {
        // Without a network, the animation stops and the no-network prompt is shown. The refresh
        // and load-more listeners are attached in both cases, so a pull can still retry.
        if (NetWorkUtils.isNetworkAvailable(this)){
            mViewModel?.getMsgComment(pageNum,pageSize)
        }else{
            stopAnimation()
            showNoNetWork()
        }
        refreshData()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        //监听关注
        MineFansListAdapter.btnStatusLiveData.observe(this,this)
    }

    // Retry from the prompt: it hides the prompt, restarts the animation and requests the current
    // pageNum, which need not be 1.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this)){
            mViewModel?.getMsgComment(pageNum,pageSize)
        }else{
            stopAnimation()
            showNoNetWork()
        }
    }
    /**
     * 设置状态栏
     */
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    /**
     * 开始动画
     */
    private fun startAnimation(){
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    /**
     * 停止动画
     */
    private fun stopAnimation(){
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    private fun initRecycler() {
        msgCommentAdapter = MsgCommentAdapter(this)
        // The wrapper given to the recycler holds no rows itself; data lives in
        // msgCommentAdapter.dataList.
        mLRecyclerAdapter = LRecyclerViewAdapter(msgCommentAdapter)
        msgCommentAdapter!!.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                // Type 2 opens the dynamic with its commentId and the true flag. Any other type
                // opens it with no comment id and false.
                when(msgCommentAdapter?.dataList!![position].type){
                    2-> {
                        RouteManager.instance.toActDynDetails(
                            this@MsgCommentActivity, msgCommentAdapter!!.dataList!![position].dynamicId, msgCommentAdapter!!.dataList!![position].commentId, true,null
                        )
                    }
                    else ->{
                        RouteManager.instance.toActDynDetails(this@MsgCommentActivity, msgCommentAdapter!!.dataList!![position].dynamicId, null, false)
                    }
                }

            }

            override fun onLongItemClick(view: View?, position: Int) {

            }
        })
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerAdapter
    }

    private fun refreshData() {
        recyclerView.setOnRefreshListener(OnRefreshListener {
            // 下拉刷新
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Refresh goes back to page 1 so that its reply replaces the list instead of
                // appending. Without a network, the refresh header is closed with 0 and a toast is
                // shown.
                pageNum = 1
                mViewModel?.getMsgComment(pageNum,pageSize)
            } else {
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        })
        recyclerView.setOnLoadMoreListener(OnLoadMoreListener {
            // 上拉加载
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)){
                // The page is raised before the request and only when a network is present. For
                // example, 1 becomes 2, and the reply is appended.
                pageNum ++
                mViewModel?.getMsgComment(pageNum,pageSize)

            }else{
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        })
    }

    /**
     * 事件监听
     */
    override fun onChanged(t: Any?) {

    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.apply {
            uiLikeModel.observe(this@MsgCommentActivity, Observer<MsgViewModel.UIModel> { model ->
                model.apply {
                    // it is non-null here, so the empty check only separates an empty page from a
                    // filled one. The branch follows pageNum at the moment the reply arrives, not
                    // the page that was requested.
                    showSuccess?.let {
                        if (pageNum==1){
                            stopAnimation()
                            if (!showSuccess.isNullOrEmpty()) {
                                // An empty first page shows the no-message prompt but leaves any
                                // earlier rows in the adapter.
                                msgCommentAdapter!!.dataList=  it
                            }else{
                                showNoData(resources.getString(R.string.txt_no_msg),R.mipmap.ic_no_msg)
                            }
                            // refreshComplete gets this page's row count, for example 20 for a
                            // full page or 0 for an empty one.
                            recyclerView.refreshComplete(showSuccess.size)
                        }else{
                            if (!showSuccess.isNullOrEmpty()) {
                                msgCommentAdapter!!.addAll(showSuccess)
                                recyclerView.refreshComplete(showSuccess.size)
                            }else{
                                // An empty later page marks the end of the list, and pageNum keeps
                                // its raised value.
                                recyclerView.setNoMore(true)
                            }
                        }

                    }
                    //失败
                    showError?.let {
                        // On error the loading animation and the refresh state are ended, and a
                        // failed later page is asked for again next time. Rows already shown stay
                        // as they are.
                        stopAnimation()
                        recyclerView.refreshComplete(0)
                        // For example, a failed page 3 sets pageNum to 2, so the next load-more
                        // asks for 3 again. A failed page 1 stays at 1.
                        if (pageNum > 1) {
                            pageNum--
                        }
                    }

                }
            })

            //关注
            uiModel.observe(this@MsgCommentActivity, Observer<BaseViewModel.UIModel> { model ->
                model.apply {
                    showSuccess?.let{
                        longToast(this@MsgCommentActivity, "关注成功")
                    }

                    showError?.let {
                        longToast(this@MsgCommentActivity, it)
                    }
                }
            })



        }
    }
}
