/*
 * Shows the signed-in user's own dynamics in a paged list with pull-to-refresh and load-more.
 * initData requests page 1 through UserViewModel, and startObserve receives each page, replacing
 * the list on page 1 and appending on later pages. pageNum is shared by the refresh and load-more
 * listeners and by the observer, which steps it back when a request fails. Tapping an item stores
 * clickPosition and opens the detail screen. Delete and edit results come back through two shared
 * LiveData objects, which onChanged applies to the item at clickPosition.
 */
package com.privetor.yidian.ui.mine

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineListDynAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_mine_dyn.*

/**
 * 我的动态列表
 */
class MineDynListActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener, Observer<Any> {

    //适配器
    private var mineDynListAdapter: MineListDynAdapter? = null
    // Wrapper set on the recycler view, while the rows themselves live in mineDynListAdapter's
    // dataList.
    private var mLRecyclerAdapter: LRecyclerViewAdapter? = null
    private var userId: Long = 0

    // One-based page index; 1 means the result replaces the list, anything higher means it is
    // appended.
    private var pageNum = 1

    private val pageSize = 20

    // Index in dataList of the last tapped item; onChanged uses it to find which row a delete or
    // edit event refers to.
    private var clickPosition: Int = 0

    override fun onClick(v: View) {
        super.onClick(v)
    }


    override fun getLayoutResId(): Int {
        return R.layout.act_mine_dyn
    }

    override fun initView() {
        setStatusBar()
        startAnimation()
        initRecycler()
    }

    override fun initData() {
        // The !! throws if there is no signed-in user or the user has no userId.
        userId = UserManager.instance.getUser()?.userId!!
        //获取动态列表
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMineDyn(userId, pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }

        //刷新
        refreshData()
    }

    override fun initListener() {
        //返回按钮点击
        back_iv.setOnClickListener(this)
        // LiveData hands its latest value to a newly added observer, so both are cleared first;
        // otherwise an event left over from earlier could be applied to a row straight away.
        clearLiveData()
        // The activity itself is the observer, so both event types arrive in onChanged.
        ActDynDetails.delDynLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this,this)
    }

    /**
     * 网络错误点击刷新回调
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        // A retry keeps the current pageNum, so the same page is requested again.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMineDyn(userId, pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    //开始动画
    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    //结束动画
    private fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    //设置状态栏
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }

    //初始化RecyclerView
    private fun initRecycler() {
        mineDynListAdapter = MineListDynAdapter(this)
        mLRecyclerAdapter = LRecyclerViewAdapter(mineDynListAdapter)
        recyclerView.setHasFixedSize(true)
        // Without an item animator, notifyItemChanged after an edit redraws the row without a
        // change animation.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerAdapter
        mineDynListAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                // Stored before navigating so that a later delete or edit event can be matched to
                // this row.
                clickPosition = position
                RouteManager.instance.toActDynDetails(
                    this@MineDynListActivity,
                    mineDynListAdapter?.dataList!![position].dynamicId,
                    mineDynListAdapter?.dataList!![position],
                    false
                )
            }

            override fun onLongItemClick(view: View?, position: Int) {
            }
        })


    }

    /**
     * 设置下拉刷新和加载更多
     */
    private fun refreshData() {
        //下拉刷新
        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Resetting to 1 makes the observer replace the whole list instead of
                    // appending.
                    pageNum = 1
                    mViewModel?.getMineDyn(userId, pageNum, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Incremented before the request; if it fails, the observer's error branch
                    // steps it back.
                    pageNum += 1
                    mViewModel?.getMineDyn(userId, pageNum, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            //返回按钮
            R.id.back_iv -> this@MineDynListActivity.finish()
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.getUiSquareModel()?.observe(this, Observer<UserViewModel.SquareUIModel> { model ->
            model.showSuccess?.let {
                // Page 1 covers both the first load and a pull-to-refresh.
                if (pageNum == 1) {
                    stopAnimation()
                    if (!it.isNullOrEmpty()) {
                        // Page 1 has no earlier row, so null is passed as the previous item.
                        mineDynListAdapter!!.setDataList(
                            DateUtil.getSquareLinkist(
                                null,
                                it
                            )
                        )
                    } else {
                        showNoData(getString(R.string.txt_no_people), R.mipmap.ic_no_friend)
                    }

                    // Passing the page size ends the refresh indicator.
                    recyclerView.refreshComplete(it.size)
                } else {
                    //加载更多
                    if (!it.isNullOrEmpty()) {
                        // On later pages, the current last row is passed along with the new page.
                        mineDynListAdapter!!.addAll(
                            DateUtil.getSquareLinkist(
                                mineDynListAdapter!!.dataList!![mineDynListAdapter!!.itemCount - 1], it
                            )
                        )
                        recyclerView.refreshComplete(it.size)
                    } else {
                        // An empty later page marks the list as having no more data.
                        recyclerView.setNoMore(true)
                    }
                }
            }
            model.showError?.let {
                stopAnimation()
                // Step back so the next load-more asks for the same page, e.g. a failed request
                // for page 3 returns pageNum to 2. Page 1 is never reduced.
                if (pageNum > 1) pageNum -= 1
                recyclerView.refreshComplete(0)
            }
        })
    }

    override fun onChanged(t: Any?) {
        if (t is DelDynamicLModel) {
            if (clickPosition != -1) {
                // Only true when a row follows the deleted one, e.g. with 5 rows and clickPosition
                // 2, 5 > 3, so row 3 inherits the time label. With clickPosition 4, 5 > 5 is
                // false.
                if (mineDynListAdapter?.dataList!!.size > clickPosition + 1) {
                    //大于点击位置+1说明后面还有数据
                    if (mineDynListAdapter?.dataList!![clickPosition].timeShow) {
                        //防止要删除数据为第一条数据，显示时间则替换到要删除的数据中
                        mineDynListAdapter?.dataList!![clickPosition + 1].timeShow = true
                    }
                }
                // Removed only after the time flag has been handed on, because removal shifts the
                // following row into this index.
                mineDynListAdapter?.remove(clickPosition)
                // Deleting the last remaining row switches to the empty-state view.
                if (mineDynListAdapter?.dataList!!.isEmpty()) showNoData(
                    getString(R.string.txt_no_people),
                    R.mipmap.ic_no_friend
                )
            }
        } else if (t is EditDynContentModel) {
            // The dynamicId check keeps an edit from being written into a row that no longer holds
            // that dynamic.
            if (mineDynListAdapter?.dataList!![clickPosition].dynamicId == t.dynId) {
                //满足修改内容
                mineDynListAdapter?.dataList!![clickPosition].content = t.content
                // Only the changed row is refreshed, not the whole list.
                mineDynListAdapter!!.notifyItemChanged(clickPosition)
            }
        }
    }

    // Clears any pending event in both shared LiveData objects before observing.
    private fun clearLiveData() {
        ActDynDetails.delDynLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
    }

    private fun removeObserver() {
        ActDynDetails.delDynLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the activity from both shared LiveData objects when it is destroyed.
        removeObserver()
    }

}
