/*
 * Shows the current user's friends in a paged list with pull-to-refresh, load-more and deletion
 * through a confirmation dialog. initData reads the user id and requests the first page through
 * the view model. The refresh and load-more listeners change pageNum before each request. The
 * uiFansModel observer reads pageNum to decide whether a response replaces the list or appends to
 * it. For deletion, the tapped row's index is kept in delPosition, and the uiModel observer
 * removes that row when the result carries type 0.
 */
package com.privetor.yidian.ui.mine

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineFriendListAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnDelFriendListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.mine.fragment.dialog.FgDelFriendDialog
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_mine_fans.*

class MineFriendActivity : BaseVMActivity<UserViewModel>(), OnLazyClickListener,OnDelFriendListener {

    private var mLRecyclerAdapter: LRecyclerViewAdapter? = null
    private var friendListAdapter: MineFriendListAdapter? = null
    private var userId: Long = 0
    // Page to request next. Page 1 replaces the list, and higher pages append to it. On error it
    // is stepped back so a failed load-more retries the same page.
    private var pageNum: Int = 1
    private val pageSize: Int = 20
    // Set when the dialog confirms. The uiModel observer reads it to know which row to remove
    // after a type 0 result.
    private var delPosition = 0

    override fun getLayoutResId(): Int {
        return R.layout.act_mine_fans
    }
    override fun initView() {
        findViewById<AppCompatTextView>(R.id.title_tv).text = "好友"
        setStatusBar()
        startAnimation()
        initRecycler()
    }

    override fun initData() {
        // Throws when no user is stored, so no request is ever sent without an id.
        userId = UserManager.getInstance().getUser()?.userId ?: throw NullPointerException()
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getMineFriend(userId,pageNum,pageSize)
        } else {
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
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // Retries with the current pageNum rather than resetting it to 1.
            mViewModel?.getMineFriend(userId,pageNum,pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    private fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.init()
    }
    private fun initRecycler() {
        friendListAdapter = MineFriendListAdapter(this,this)
        mLRecyclerAdapter = LRecyclerViewAdapter(friendListAdapter)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerAdapter
    }
    private fun refreshData() {
        //下拉刷新
        recyclerView.setOnRefreshListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Reset before the request so the observer treats the response as a first page and
                // replaces the list.
                pageNum = 1
                mViewModel?.getMineFriend(userId,pageNum,pageSize)
            } else {
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
        //加载更多
        recyclerView.setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Incremented before the request, so going from page 1 to 2 makes the observer
                // append. If that request fails, the observer steps it back to 1.
                pageNum += 1
                mViewModel?.getMineFriend(userId, pageNum,pageSize)
            } else {
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv->{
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
            it.uiFansModel.observe(this, Observer { model ->
                model.showSuccess?.let {
                    // pageNum is read when the response arrives, so it reflects the last page
                    // requested.
                    if (pageNum == 1) {
                        stopAnimation()
                        if (it.isNotEmpty()) {
                            friendListAdapter!!.setDataList(it)
                        } else {
                            // An empty first page shows the empty-state prompt instead of a list.
                            showNoData(getString(R.string.txt_no_people),R.mipmap.ic_no_friend)
                        }
                        recyclerView.refreshComplete(it.size)
                    } else {
                        if (it.isNotEmpty()) {
                            friendListAdapter!!.addAll(it)
                            recyclerView.refreshComplete(it.size)
                        } else {
                            //没有更多数据
                            recyclerView.setNoMore(true)
                        }
                    }
                }
                if (model.showError != null) {
                    stopAnimation()
                    recyclerView.refreshComplete(0)
                    // Never drops below 1. For example, an error on page 3 sets it back to 2.
                    if (pageNum > 1) pageNum -= 1
                }
            })
            it.uiModel.observe(this, Observer { uiModel ->
                uiModel.showSuccess?.let {

                }
                uiModel.showType?.let {
                    when(it){
                        0->{
                            // Type 0 is handled as a finished deletion and removes the row stored
                            // in delPosition.
                            friendListAdapter?.remove(delPosition)
                        }
                        1 -> longToast("关注成功")
                        else -> {}
                    }
                }
                uiModel.showError?.let {
                    longToast(it)
                }
            })
        }
    }

    // Called from the adapter with the row index. The dialog's callback ignores its own position
    // argument and uses the pos captured here.
    override fun delFriend(pos: Int) {
        val mDialogPop = FgDelFriendDialog()
        mDialogPop.show((mContext as AppCompatActivity).supportFragmentManager, "FgDelFriendDialog")
        mDialogPop.setListener(object :OnDelFriendListener{
            override fun delFriend(position: Int) {
                delPosition = pos
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                     // Sends nothing when offline. Otherwise the row is removed later, when the
                     // uiModel observer sees type 0.
                     mViewModel?.delFriend(friendListAdapter!!.dataList!![pos].userId)
                }
            }
        })
    }
}
