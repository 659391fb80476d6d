/*
 * Shows the logged-in user's fans in a paged list and lets the user follow people from it.
 * initData requests page 1 through UserViewModel.getMineFans and sets up pull-to-refresh and
 * load-more. The uiFansModel observer replaces the list when pageNum is 1 and appends to it
 * otherwise. Follow-button taps in the adapter reach this screen through the adapter's static
 * btnStatusLiveData, which onChanged turns into a followUser request; the outcome comes back
 * through uiModel.
 */
package com.privetor.yidian.ui.mine

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineFansListAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_mine_fans.*

class MineFansActivity : BaseVMActivity<UserViewModel>(), Observer<Any>, OnLazyClickListener {

    private var fansListAdapter: MineFansListAdapter? = null
    private var mLRecyclerAdapter: LRecyclerViewAdapter? = null

    private var userId: Long = 0
    // Holds the page most recently requested. It is changed before each request and stepped back
    // on error, so the observer can tell a first page from an appended one.
    private var pageNum = 1
    private val pageSize = 20

    override fun initView() {
        setStatusBar()
        startAnimation()
        initRecycler()
    }

    override fun initData() {
        // The !! throws if UserManager has no current user.
        userId = UserManager.getInstance().user?.userId!!
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMineFans(userId, pageNum, pageSize)
        }else{
            stopAnimation()
            showNoNetWork()
        }
        // The refresh and load-more listeners are registered whether or not the first request
        // could be sent.
        refreshData()
    }

    override fun initListener() {
        back_iv.setOnClickListener(this)
        // btnStatusLiveData is static and shared, and LiveData hands its latest value to a new
        // observer. It is cleared before observing so an old tap is not replayed as a follow
        // request.
        MineFansListAdapter.btnStatusLiveData.clearLiveData()
        MineFansListAdapter.btnStatusLiveData.observe(this,this)
    }

    // Retries the current pageNum after the no-network prompt is shown.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMineFans(userId, pageNum, pageSize)
        }else{
            stopAnimation()
            showNoNetWork()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_mine_fans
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
        fansListAdapter = MineFansListAdapter(this)
        // LRecyclerViewAdapter wraps the list adapter, and recyclerView supplies the refresh and
        // load-more callbacks.
        mLRecyclerAdapter = LRecyclerViewAdapter(fansListAdapter)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerAdapter
    }

    /**
     * 上拉/下拉，加载
     */
    private fun refreshData() {
        recyclerView.setOnRefreshListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Resetting to page 1 makes the observer replace the list instead of appending to
                // it.
                pageNum = 1
                mViewModel?.getMineFans(userId, pageNum, pageSize)
            } else {
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
        recyclerView.setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // For example, after page 1 a load-more asks for page 2. If that request fails,
                // the error branch sets pageNum back to 1, so the next load-more asks for page 2
                // again.
                pageNum += 1
                mViewModel?.getMineFans(userId, pageNum, pageSize)
            } else {
                // refreshComplete(0) stops the loading indicator even though nothing was
                // requested.
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }

    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.back_iv ->{
                finish()
            }
        }
    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.let {
            it.uiFansModel.observe(this, Observer{fansUIModel ->
                fansUIModel.showSuccess?.let { result ->
                    if (pageNum == 1) {
                        // First page: the list is filled, or an empty-state view is shown when no
                        // rows come back.
                        stopAnimation()
                        if (result.isNotEmpty()) {
                            fansListAdapter!!.setDataList(result)
                        } else {
                            showNoData(getString(R.string.txt_no_people), R.mipmap.ic_no_friend)
                        }
                        recyclerView.refreshComplete(result.size)
                    } else {
                        if (result.isNotEmpty()) {
                            fansListAdapter!!.addAll(result)
                            recyclerView.refreshComplete(result.size)
                        } else {
                            // An empty page after the first means there is nothing more to load,
                            // so load-more is turned off.
                            recyclerView.setNoMore(true)
                        }
                    }
                }
                fansUIModel.showError?.let {
                    stopAnimation()
                    recyclerView.refreshComplete(0)
                    // Undoes the pageNum increment from the failed load-more. Page 1 is never
                    // decremented.
                    if (pageNum > 1) {
                        pageNum -= 1
                    }
                }
            })
            // uiModel reports the result of the followUser call started in onChanged.
            it.uiModel.observe(this, Observer { model ->
                model.showSuccess?.let {
                    longToast(this,"关注成功")
                }
                model.showError?.let {
                    longToast(this,it)
                }
            })
        }
    }

    override fun onChanged(t: Any?) {
        if (t is MineFansModel){
            // Only a followStatus of 1 sends a request, and only when the network is available.
            // The values 1 and 0 are passed to followUser unchanged.
            if (t.followStatus == 1){
                if(NetWorkUtils.isNetworkAvailable(this)){
                    mViewModel?.followUser(t.userId, 1, 0)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from the shared static LiveData explicitly when it is destroyed.
        MineFansListAdapter.btnStatusLiveData.removeObserver(this)
    }
}
