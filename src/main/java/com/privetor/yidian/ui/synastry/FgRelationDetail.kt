/*
 * Shows the relationship between the current user and one other user, whose id comes in through
 * the fragment arguments. The screen has a profile header, a horizontal list of common friends and
 * a vertical list of shared dynamics. initData and onRefreshWorkPrompt start three PanelViewModel
 * requests when the network is up. The LiveData observers set up in startObserve fill the two
 * adapters and switch each section between its list and its empty text. Clicks open other screens
 * through RouteManager, and the profile data is also passed to the hosting activity.
 */
package com.privetor.yidian.ui.synastry

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.Constants
import com.privetor.yidian.R
import com.privetor.yidian.adapter.PanelFriendListAdapter
import com.privetor.yidian.adapter.PanelListAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.bean.FriendInfoModel
import com.privetor.yidian.model.viewmodel.PanelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.mine.fragment.FgUser
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import kotlinx.android.synthetic.main.fragment_relation_detail.*
import kotlinx.android.synthetic.main.fragment_relation_detail.view.*

open class FgRelationDetail : BaseVMFragment<PanelViewModel>(), OnLazyClickListener,Observer<Any> {

    // Observer for FgUser.followLiveData, registered in initView; the body is empty, so follow
    // events cause no change here.
    override fun onChanged(t: Any?) {

    }

    // Set in initData and force-unwrapped by the requests and click routes, so those need initData
    // to have run with arguments present.
    private var otherId: Long? = null
    private var adapter: PanelFriendListAdapter? = null
    private var panelAdapter: PanelListAdapter? = null
    private var nickName: String? = null
    // Only this class can change pageNo, and it never does, so it stays 1 and the observers'
    // page-1 branches always run.
    private var pageNo = 1
    // The dynamics request asks for 5 items and the friends request for pageSize * 2 = 10.
    private val pageSize = 5

    // Builds a fresh fragment instead of configuring the receiver; the "otherId" key must match
    // the one read in initData.
    open fun newInstance(otherId: Long): FgRelationDetail {
        val fgRelationDetail = FgRelationDetail()
        val bundle = Bundle()
        bundle.putLong("otherId", otherId)
        fgRelationDetail.arguments = bundle
        return fgRelationDetail
    }

    // Common-friends strip: tapping an item opens the user detail for that row's userId.
    private fun setUserRecycleView() {
        adapter = PanelFriendListAdapter(activity!!)
        requireView().user_recyclerview.run {
            setHasFixedSize(true)
            requireView().user_recyclerview.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // The qualified this is needed because inside run a bare adapter resolves to the
            // RecyclerView's own adapter property.
            requireView().user_recyclerview.adapter = this@FgRelationDetail.adapter
            this@FgRelationDetail.adapter!!.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                    RouteManager.instance.toUserDetail(activity!!, this@FgRelationDetail.adapter!!.dataList!![position].userId)
                }

                override fun onLongItemClick(view: View, position: Int) = Unit
            })
        }
    }

    // Shared-dynamics list: tapping an item opens that dynamic's details by dynamicId.
    private fun setPanelRecycleView() {
        panelAdapter = PanelListAdapter(activity!!)
        requireView().panel_recyclerview.run {
            setHasFixedSize(true)
            // Clearing the item animator turns off change animations when dataList is replaced.
            itemAnimator = null
            layoutManager = LinearLayoutManager(activity)
            // Here the bare name is the RecyclerView's adapter property, set to the fragment's
            // panelAdapter.
            adapter = panelAdapter
            panelAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                    RouteManager.instance.toActDynDetails(activity!!, panelAdapter!!.dataList!![position].dynamicId,null,false)
                }

                override fun onLongItemClick(view: View, position: Int) = Unit
            })
        }
    }

    override fun initView() {
        setUserRecycleView()
        setPanelRecycleView()
        // The fragment itself is the listener, and onLazyClick dispatches on the view id.
        go_user_detail_tv.setOnClickListener(this)
        all_tv.setOnClickListener(this)
        panel_all_tv.setOnClickListener(this)
        FgUser.followLiveData.apply {
            clearLiveData()
            // Observing with the fragment as lifecycle owner ties the subscription to the
            // fragment's lifecycle.
            observe(this@FgRelationDetail,this@FgRelationDetail)
        }
    }

    override fun initData() {
        // Bundle.getLong returns 0 for a missing key, so otherId is null only when arguments is
        // null, and the !! below then throws.
        otherId = arguments?.getLong("otherId")
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            // Starts three independent requests: the profile info, the first 5 dynamics and the
            // first 10 friends.
            getMViewModel()?.getPanelFriendInfo(otherId!!)
            getMViewModel()?.getOurDynamic(otherId!!, pageNo, pageSize)
            getMViewModel()?.getPanelFriend(otherId!!, pageNo, pageSize * 2)
        } else {
            showNoNetWork()
        }
    }
    // Retry from the prompt: hides the prompt, then repeats the same three requests, or shows the
    // no-network state again.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            getMViewModel()?.getPanelFriendInfo(otherId!!)
            getMViewModel()?.getOurDynamic(otherId!!, pageNo, pageSize)
            getMViewModel()?.getPanelFriend(otherId!!, pageNo, pageSize * 2)
        } else {
            showNoNetWork()
        }
    }

    override fun providerVMClass(): Class<PanelViewModel>? = PanelViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.fragment_relation_detail

    override fun startObserve() {
        super.startObserve()
        getMViewModel()?.apply {
            // Dynamics result: on page 1 it stops the loading indicator, and a non-empty list
            // fills panelAdapter and shows the list and its "all" link. An empty list hides both
            // and shows no_panel_tv.
            uiOurDynModel?.observe(this@FgRelationDetail, Observer {
                it.showSuccess?.let { dynList ->
                    if (pageNo == 1) {
                        cancelLoading()
                        if (dynList.isNotEmpty()) {
                            panelAdapter?.dataList = dynList
                            panel_all_tv.visibility = View.VISIBLE
                            panel_recyclerview.visibility = View.VISIBLE
                            no_panel_tv.visibility = View.GONE
                        }else {
                            panel_all_tv.visibility = View.GONE
                            panel_recyclerview.visibility = View.GONE
                            no_panel_tv.visibility = View.VISIBLE
                        }
                    }
                }
                it.showError?.let { error ->
                    cancelLoading()
                    activity?.longToast(error)
                }
            })
            // Friends result: the same switching as the dynamics section, using all_tv,
            // user_recyclerview and no_friend_tv, but without cancelLoading.
            uiOurFriendLiveData?.observe(this@FgRelationDetail, Observer {
                it.showSuccess?.let { dynList ->
                    if (pageNo == 1) {
                        if (dynList.isNotEmpty()) {
                            adapter?.dataList = dynList
                            all_tv.visibility = View.VISIBLE
                            user_recyclerview.visibility = View.VISIBLE
                            no_friend_tv.visibility = View.GONE
                        }else {
                            all_tv.visibility = View.GONE
                            user_recyclerview.visibility = View.GONE
                            no_friend_tv.visibility = View.VISIBLE
                        }
                    }
                }
                it.showError?.let { error ->
                    activity?.longToast(error)
                }
            })
            uiModelLiveData?.observe(this@FgRelationDetail, Observer {
                it.showSuccess?.let { friendInfo ->
                    if (friendInfo is FriendInfoModel) {
                        nickName = friendInfo.nickName
                        rank_tv.text = "第 ${friendInfo.ranking} 名"
                        user_name_tv.text = friendInfo.nickName
                        // A sex value of 1 shows male; any other value, including 0, shows female.
                        user_sex_tv.text = if (friendInfo.sex == 1) "男" else "女"
                        if (!TextUtils.isEmpty("${friendInfo.age}")) {
                            // Age 0 hides the label; otherwise age is a 1-based index into
                            // Constants.ages, so age 3 shows Constants.ages[2].
                            if (friendInfo.age == 0) {
                                user_age_tv.visibility = View.GONE
                            } else {
                                user_age_tv.text = Constants.ages[friendInfo.age.minus(1)]
                                user_age_tv.visibility = View.VISIBLE
                            }
                        } else {
                            user_age_tv.visibility = View.GONE
                        }
                        // An empty city or signature hides its view; a non-empty one only sets the
                        // text.
                        if (!TextUtils.isEmpty(friendInfo.city))
                            user_city_tv.text = friendInfo.city
                        else
                            user_city_tv.visibility = View.GONE
                        if (!TextUtils.isEmpty(friendInfo.signature))
                            user_sign_tv.text = friendInfo.signature
                        else
                            user_sign_tv.visibility = View.GONE
                        // The default showPanelDetail casts activity to SynastryDetailActivity, so
                        // a subclass hosted in another activity has to override it.
                        showPanelDetail(friendInfo)
                    }
                }
                it.showError?.let { error ->
                    activity?.longToast(error)
                }
            })
        }
    }

    override fun onClick(v: View?) {
        // Passes the click to the base class; this fragment does its routing in onLazyClick.
        super.onClick(v)
    }

    /**
     * Hands the friend's info to the hosting SynastryDetailActivity.
     */
    protected open fun showPanelDetail(friendInfo: FriendInfoModel) {
        (activity as SynastryDetailActivity).setPanelDetail(friendInfo)
    }

    // Each target gets otherId: the intersection list, that user's detail page, or the
    // common-friend list.
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.panel_all_tv -> RouteManager.instance.toPanelIntersectionActivity(activity!!,otherId!!)
            R.id.go_user_detail_tv -> RouteManager.instance.toUserDetail(activity!!,otherId!!)
            R.id.all_tv -> RouteManager.instance.toCommonFriendActivity(activity!!,otherId!!)
        }
    }


}
