/*
 * Shows a paged list of the members of one circle, whose id comes from the "circleId" intent
 * extra, and lets the user open a member's profile or follow them. Requests go through
 * UserViewModel.getCircleMembers. The results arrive in startObserve, where page 1 replaces the
 * list and later pages are appended. The follow button reports taps through the adapter's shared
 * btnStatusLiveData, which this activity observes in onChanged. A successful follow result then
 * marks the tapped row as followed. pageNum is shared by the first load, pull-to-refresh,
 * load-more and the error rollback.
 */
package com.privetor.yidian.ui.circle

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CircleMembersListAdapter
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.model.bean.CircleMemberModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_circle_member.*

class ActCircleMember : BaseVMActivity<UserViewModel>(), OnLazyClickListener, Observer<Any> {

    // Read from the "circleId" extra in initData, or 0 when the extra is absent, and sent with
    // every member request.
    private var circleId: Long = 0
    // One-based page index. Refresh resets it to 1 and load-more increments it. A failed request
    // steps it back, so the next load-more asks for the same page again. startObserve also reads
    // it to choose between replacing and appending.
    private var pageNum: Int = 1
    private val pageSize = 20
    // Wraps membersListAdapter to provide item clicks and is the adapter actually set on the
    // RecyclerView.
    private var mLRecyclerAdapter: LRecyclerViewAdapter? = null
    private var membersListAdapter: CircleMembersListAdapter? = null

    override fun initView() {
        setStatusBar()
        startAnimation()
        //初始化列表
        initRecycler()

        refreshData()
    }

    override fun initData() {
        circleId = intent.getLongExtra("circleId", 0)
        // Without a network the spinner stops and the no-network prompt appears;
        // onRefreshWorkPrompt retries from there.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getCircleMembers(circleId, pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    // Retry from the prompt; it reuses the current pageNum rather than resetting it.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getCircleMembers(circleId, pageNum, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }


    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        // This LiveData is reached through the adapter class rather than an instance, so it is
        // shared. It is cleared before subscribing, and onDestroy removes this observer.
        CircleMembersListAdapter.btnStatusLiveData.clearLiveData()
        CircleMembersListAdapter.btnStatusLiveData.observe(this, this)
    }


    /**
     * 初始化沉浸式
     */
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(findViewById<ConstraintLayout>(R.id.title_layout))?.init()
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
        membersListAdapter = CircleMembersListAdapter(this)
        mLRecyclerAdapter = LRecyclerViewAdapter(membersListAdapter)
        circle_members_recycler.setHasFixedSize(true)
        circle_members_recycler.itemAnimator = null
        circle_members_recycler.layoutManager = LinearLayoutManager(this)
        circle_members_recycler.adapter = mLRecyclerAdapter
        mLRecyclerAdapter?.setOnItemClickListener { _, position ->
            RouteManager.instance.toUserDetail(this, membersListAdapter?.dataList!![position].userId)
        }
    }

    private fun refreshData() {
        circle_members_recycler.setOnRefreshListener {
            // Pull-to-refresh starts again at page 1; with no network it only shows a toast.
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                pageNum = 1
                mViewModel?.getCircleMembers(circleId, pageNum, pageSize)
            } else {
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
        circle_members_recycler.setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // For example, after page 1 this requests page 2, which covers items 21–40 with a
                // pageSize of 20.
                pageNum++
                mViewModel?.getCircleMembers(circleId, pageNum, pageSize)
            } else {
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }


    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.back_iv -> this.finish()
        }
    }

    override fun getLayoutResId(): Int = R.layout.act_circle_member

    override fun providerVMClass(): Class<UserViewModel> = UserViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        mViewModel?.apply {
            uiCircleMemberModel.observe(this@ActCircleMember, Observer {
                it.apply {
                    // Success and error are checked separately, and either may be set.
                    if (showSuccess != null) {
                        if (pageNum == 1) {
                            stopAnimation()
                            // Page 1 replaces the list, with the circle owner moved first. An
                            // empty page 1 shows the no-people placeholder.
                            if (showSuccess.isNotEmpty()) {
                                membersListAdapter!!.dataList = getList(showSuccess as ArrayList<CircleMemberModel>)
                            } else {
                                membersListAdapter!!.dataList = showSuccess
                                showNoData(getString(R.string.txt_no_people), R.mipmap.ic_no_friend)
                            }
                            circle_members_recycler.refreshComplete(showSuccess.size)
                        } else {
                            // A non-empty later page is appended. An empty one marks the list as
                            // having no more pages.
                            if (showSuccess.isNotEmpty()) {
                                membersListAdapter!!.addAll(showSuccess)
                                circle_members_recycler.refreshComplete(showSuccess.size)
                            } else {
                                circle_members_recycler.setNoMore(true)
                            }
                        }
                    }
                    if (showError != null) {
                        circle_members_recycler.refreshComplete(0)
                        // Rolls back the increment from load-more; a failed page 3 leaves pageNum
                        // at 2.
                        if (pageNum > 1) pageNum--
                        stopAnimation()
                    }
                }
            })
            uiModelLiveData.observe(this@ActCircleMember, Observer {
                // showType 1 is taken as a successful follow. The row at the adapter's
                // clickPosition, set when its button was tapped, is marked followed.
                if (it.showType == 1) {
                    membersListAdapter?.dataList!![membersListAdapter?.clickPosition!!].follow = 1
                }
            })
        }
    }

    // Only a CircleMemberModel whose follow is not already 1 triggers followUser(userId, 1, 0).
    // Offline taps are ignored silently.
    override fun onChanged(t: Any?) {
        if (t is CircleMemberModel) {
            val memberModel = t
            if (memberModel.follow != 1) {
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    mViewModel?.followUser(memberModel.userId, 1, 0)
                }
            }
        }
    }

    // Moves the first member with circleMain == 1 to index 0, changing and returning the same
    // list; [A, B(main), C] becomes [B, A, C]. Breaking right after the move stops iteration over
    // the list that was just modified.
    private fun getList(list: ArrayList<CircleMemberModel>): List<CircleMemberModel> {
        for (member in list) {
            if (member.circleMain == 1) {
                list.remove(member)
                list.add(0, member)
                break
            }
        }
        return list
    }

    override fun onDestroy() {
        super.onDestroy()
        CircleMembersListAdapter.btnStatusLiveData.removeObserver(this)
    }
}
