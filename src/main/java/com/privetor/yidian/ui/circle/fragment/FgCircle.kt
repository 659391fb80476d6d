/*
 * Runs the circle tab screen, which has three lists: recommended activities in a horizontal strip,
 * the user's own circles in a horizontal strip, and recommended circles in a vertical list.
 * initView builds the three adapters. initData then sends the CircleViewModel requests, and
 * startObserve's observers put the results into those adapters, so the adapters must exist before
 * any result arrives. Joining a circle goes out through the recommend adapter's join listener and
 * comes back through uiModelLiveData. Joins made on other screens come back through the shared
 * addCircleSuccessLiveData objects, which this fragment observes as an Observer<Any>. A Handler
 * re-fetches the activity strip on a fixed delay until onDestroy stops it.
 */
package com.privetor.yidian.ui.circle.fragment

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.ActRecommendAdapter
import com.privetor.yidian.adapter.CircleAdapter
import com.privetor.yidian.adapter.CircleRecommendAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnItemLefClickListener
import com.privetor.yidian.listener.OnJoinCircleListener
import com.privetor.yidian.listener.OnSelectCircleListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.DiscoverCircleModel
import com.privetor.yidian.model.livedata.AddCircleSuccessModel
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.circle.ActCircleDetail
import com.privetor.yidian.ui.circle.BiBiActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.decoration.LinearEdgeDecoration
import com.gyf.immersionbar.ImmersionBar

class FgCircle : BaseVMFragment<CircleViewModel>(), OnLazyClickListener, Observer<Any> {

    private var circleAdapter: CircleAdapter? = null
    /**
     * Page size for getMineCircle; every call asks for page 1 with 7 items.
     */
    private val circleSize = 7
    private val actSize = 5
    private var circleRecommendAdapter: CircleRecommendAdapter? = null
    /**
     * Holds the last row holder that onChanged looked up for a matching recommended circle; it is
     * null when that row was not laid out.
     */
    private var mHolder: CircleRecommendAdapter.CircleViewHolder? = null
    private var actRecommendAdapter: ActRecommendAdapter? = null
    /**
     * Handler() binds to the Looper of the thread that builds the fragment; the periodic refresh
     * chain is posted here.
     */
    private val refreshHandler = Handler()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_first_circle
    }

    /**
     * An instance method, so a caller needs an existing FgCircle to get a new one.
     */
    fun newInstance(): FgCircle = FgCircle()

    /**
     * Order matters: the status bar and all three adapters are set up here, and the observers and
     * click code later dereference those adapters with !!.
     */
    override fun initView() {
        setStatusBar()
        initActRecycler()
        initCircleRecycler()
        initRecommendCircleRecycler()
    }

    /**
     * With no network, none of the three requests is sent and the no-network prompt is shown. The
     * periodic refresh is started either way, and onRefreshWorkPrompt is the retry path.
     */
    override fun initData() {

        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            mViewModel?.getRecommendAct()
            mViewModel?.getRecommendCircle()
            // The !! throws if UserManager has no logged-in user.
            mViewModel?.getMineCircle(UserManager.instance.user?.userId!!, 1, circleSize)
        } else {
            showNoNetWork()
        }
        // The four clicks below all go to onLazyClick, which tells them apart by comparing view
        // identity.
        refreshActList()
        requireView().findViewById<AppCompatTextView>(R.id.create_circle_btn).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.search_layout).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.more_cateroy_iv).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.all_circle_tv).setOnClickListener(this)


        // Both shared LiveData objects are cleared before this fragment observes them. The
        // fragment is both owner and observer, and onDestroy removes it again.
        ActCircleDetail.addCircleSuccessLiveData.clearLiveData()
        BiBiActivity.addCircleSuccessLiveData.clearLiveData()

        ActCircleDetail.addCircleSuccessLiveData.observe(this, this)
        BiBiActivity.addCircleSuccessLiveData.observe(this, this)
    }

    /**
     * Hides the prompt first, then sends the same three requests as initData; it shows the prompt
     * again if the network is still down.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            mViewModel?.getRecommendAct()
            mViewModel?.getRecommendCircle()
            mViewModel?.getMineCircle(UserManager.instance.user?.userId!!, 1, circleSize)
        } else {
            showNoNetWork()
        }
    }

    // Reloads the recommended activities every three minutes.
    private fun refreshActList() {
        // Each run reschedules itself by calling refreshActList again, so pending callbacks are
        // removed first to keep only one chain alive. The delay is 60 * 3 * 1000 = 180000 ms. A
        // missing network skips only that fetch; the chain keeps going.
        refreshHandler.removeCallbacksAndMessages(null)
        refreshHandler.postDelayed(object : Runnable {
            override fun run() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                    mViewModel?.getRecommendAct()
                }
                refreshActList()
            }
        }, 60 * 3 * 1000)
    }

    override fun providerVMClass(): Class<CircleViewModel> = CircleViewModel::class.java

    /**
     * Adds three observers: join results on uiModelLiveData, the activity strip on uiActModel, and
     * both circle lists on uiCircleModel.
     */
    override fun startObserve() {
        super.startObserve()
        mViewModel?.apply {
            uiModelLiveData.observe(this@FgCircle, object : Observer<BaseViewModel.UIModel> {
                override fun onChanged(mUIModel: BaseViewModel.UIModel) {
                    val showType = mUIModel.showType
                    // showType 1 is handled as a successful join. The clicked item's joinStatus
                    // becomes 1, its row is redrawn if it is visible, and the user's circles are
                    // reloaded so the new one appears in the top strip.
                    if (showType == 1) {
                        showToast("已加入")
                        circleRecommendAdapter!!.dataList!![circleRecommendAdapter!!.clickPosition].joinStatus = 1
                        // findViewHolderForLayoutPosition returns null when that row is not laid
                        // out; then only the model is changed.
                        val holder = requireView().findViewById<RecyclerView>(R.id.recommend_recycler).findViewHolderForLayoutPosition(circleRecommendAdapter!!.clickPosition) as CircleRecommendAdapter.CircleViewHolder?
                        holder?.itemView?.let { itemView -> circleRecommendAdapter!!.setJoinBtnStatus(itemView, circleRecommendAdapter!!.dataList!![circleRecommendAdapter!!.clickPosition]) }

                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                            mViewModel?.getMineCircle(UserManager.instance.user?.userId!!, 1, circleSize)
                        }
                    }

                    val showError = mUIModel.showError
                    // On error the clicked item goes back to joinStatus 0 and is redrawn through
                    // the adapter's circleViewHolder. The !! on that holder's itemView throws when
                    // it is null.
                    if (showError != null) {
                        showToast("加入失败")
                        circleRecommendAdapter!!.dataList!![circleRecommendAdapter!!.clickPosition].joinStatus = 0
                        circleRecommendAdapter!!.setJoinBtnStatus(
                                circleRecommendAdapter!!.circleViewHolder?.itemView!!,
                                circleRecommendAdapter!!.dataList!![circleRecommendAdapter!!.clickPosition])
                    }
                }
            })

            uiActModel.observe(this@FgCircle, object : Observer<CircleViewModel.ActUIModel> {
                override fun onChanged(model: CircleViewModel.ActUIModel) {
                    val showSuccess = model.showSuccess
                    // A null list is ignored. An empty list hides the whole activity section; a
                    // non-empty one replaces the adapter's data and shows it.
                    if (showSuccess != null) {
                        if (showSuccess.isNotEmpty()) {
                            actRecommendAdapter!!.dataList = showSuccess
                            requireView().findViewById<LinearLayout>(R.id.act_layout).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.act_layout).visibility = View.GONE
                        }
                    }
                }
            })



            uiCircleModel.observe(this@FgCircle, object : Observer<CircleViewModel.CircleUIModel> {
                override fun onChanged(model: CircleViewModel.CircleUIModel) {
                    // The loading indicator is shown here, and both the success and the error
                    // branch below cancel it.
                    if (model.showProgress) {
                        showLoading()
                    }

                    val showSuccess = model.showSuccess
                    if (showSuccess != null) {
                        cancelLoading()
                        // type 0 carries the recommended circles and type 1 the user's own
                        // circles; any other type only cancels loading. An empty recommended list
                        // shows the no-circle empty state. The own-circle strip is always cleared
                        // and rebound, and the "all circles" link shows only when it has items.
                        when (model.type) {
                            0 -> {
                                if (showSuccess.isNotEmpty()) {
                                    hidePrompt()
                                    circleRecommendAdapter?.setDataList(showSuccess)
                                } else {
                                    showNoData(getString(R.string.txt_no_circle), View.GONE, R.mipmap.ic_no_circle)
                                }

                            }
                            1 -> {
                                circleAdapter?.clear()
                                circleAdapter?.bindData(showSuccess)
                                if (showSuccess.isNotEmpty()) {
                                    requireView().findViewById<AppCompatTextView>(R.id.all_circle_tv).visibility = View.VISIBLE
                                } else {
                                    requireView().findViewById<AppCompatTextView>(R.id.all_circle_tv).visibility = View.GONE
                                }
                            }
                        }
                    }
                    val showError = model.showError
                    if (showError != null) {
                        cancelLoading()
                        showToast("获取圈子失败")
                    }
                }
            })
        }

    }

    /**
     * Resets any earlier settings, uses dark status-bar text, and offsets circle_parent_layout
     * below the status bar. It runs again whenever the fragment is shown.
     */
    private fun setStatusBar() {
        (ImmersionBar.with(this).reset()
                ?.statusBarDarkFont(true))
                ?.titleBar(R.id.circle_parent_layout)
                ?.init()
    }

    /**
     * The activity strip scrolls horizontally, snaps one item to centre, and has a 20dp edge
     * decoration. A tap opens the activity page with the poster, the id (the !! throws if it is
     * null) and the labelId from the tapped position.
     */
    private fun initActRecycler() {
        actRecommendAdapter = ActRecommendAdapter(requireActivity())
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.act_recycler))
        requireView().findViewById<RecyclerView>(R.id.act_recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.act_recycler).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.act_recycler).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.act_recycler).addItemDecoration(LinearEdgeDecoration(requireView().findViewById<RecyclerView>(R.id.act_recycler).resources.getDimensionPixelOffset(R.dimen.dp_20), 0, 0, false))
        requireView().findViewById<RecyclerView>(R.id.act_recycler).adapter = actRecommendAdapter
        // Long presses on this list do nothing.
        actRecommendAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                RouteManager.instance.toActActivityInfo(requireActivity(), actRecommendAdapter!!.dataList!![position].poster, actRecommendAdapter!!.dataList!![position].id!!, actRecommendAdapter!!.dataList!![position].labelId,true)
            }

            override fun onLongItemClick(view: View?, position: Int) {

            }

        })
    }

    /**
     * setAdd(true) turns on the adapter's add entry, whose onAddCircle opens the category list
     * with false. The strip's layout is the same as the activity strip.
     */
    private fun initCircleRecycler() {
        circleAdapter = CircleAdapter(requireActivity())
        circleAdapter!!.setAdd(true)
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.circle_recycler))
        requireView().findViewById<RecyclerView>(R.id.circle_recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.circle_recycler).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.circle_recycler).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.circle_recycler).addItemDecoration(LinearEdgeDecoration(requireView().findViewById<RecyclerView>(R.id.circle_recycler).resources.getDimensionPixelOffset(R.dimen.dp_20), 0, 0, false))
        requireView().findViewById<RecyclerView>(R.id.circle_recycler).adapter = circleAdapter

        circleAdapter!!.setOnCircleSelectListener(object : OnSelectCircleListener {
            override fun onAddCircle() {
                RouteManager.instance.toActCategoryList(requireActivity(), false)
            }

            // Reads the circle from the adapter's data by position rather than from the data
            // parameter. It logs statistics with source 3, then opens the circle detail.
            override fun onCircleClick(data: CircleModel?, position: Int, view: View?) {
                UMengStatisticsUtils.eventFromCircle(circleAdapter!!.data!![position].circleId, 3)

                RouteManager.instance.toActCircleDetail(requireActivity(), circleAdapter!!.data!![position].circleId)
            }
        })

    }

    /**
     * The recommended circles sit in a vertical list without snapping. A row tap logs with source
     * 4 (the own-circle strip uses 3) and opens the circle detail.
     */
    private fun initRecommendCircleRecycler() {
        circleRecommendAdapter = CircleRecommendAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).adapter = circleRecommendAdapter

        circleRecommendAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                UMengStatisticsUtils.eventFromCircle(circleRecommendAdapter!!.dataList!![position].circleId, 4)
                RouteManager.instance.toActCircleDetail(requireActivity(), circleRecommendAdapter!!.dataList!![position].circleId)
            }

            override fun onLongItemClick(view: View?, position: Int) {

            }

        })

        // A join request is sent only when the network is up, and its result arrives through
        // uiModelLiveData. Discover-circle joins are ignored on this screen.
        circleRecommendAdapter!!.setJoinCircleListener(object : OnJoinCircleListener {
            override fun joinCircle(circleModel: CircleModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.addCircle(circleModel.circleId, 0)
                }
            }

            override fun joinDiscoverCircle(circleModel: DiscoverCircleModel) {
            }
        })

        // The left action opens the BB detail page with the circle's id, its current joinStatus
        // and false.
        circleRecommendAdapter!!.setOnItemLefClickListener(object : OnItemLefClickListener {
            override fun OnItemLeftClick(binding: ViewDataBinding, view: View, i: Int) {
                RouteManager.instance.toBBDetail(requireActivity(), circleRecommendAdapter!!.dataList!![i].circleId, circleRecommendAdapter!!.dataList!![i].joinStatus, false)
            }

        })

    }

    /**
     * Compares v with each registered view in turn; a view that matches none of them does nothing.
     */
    override fun onLazyClick(v: View) {
        if (v == requireView().findViewById<AppCompatImageView>(R.id.more_cateroy_iv)) {
            RouteManager.instance.toActCategoryList(requireActivity())
        } else if (v == requireView().findViewById<AppCompatTextView>(R.id.all_circle_tv)) {
            RouteManager.instance.toMineCircle(requireActivity())
        } else if (v == requireView().findViewById<ConstraintLayout>(R.id.search_layout)) {
            RouteManager.instance.toActSearchType(requireActivity(), 1)
        } else if (v == requireView().findViewById<AppCompatTextView>(R.id.create_circle_btn)) {
            RouteManager.instance.toCircleProcess(requireActivity())
        }
    }

    /**
     * Reapplies the status bar only when the fragment becomes visible, since other screens may
     * have changed it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        setStatusBar()
    }

    /**
     * Ends the refresh chain so no callback runs after destruction, and detaches from both shared
     * LiveData objects.
     */
    override fun onDestroy() {
        super.onDestroy()
        refreshHandler.removeCallbacksAndMessages(null)
        ActCircleDetail.addCircleSuccessLiveData.removeObserver(this)
        BiBiActivity.addCircleSuccessLiveData.removeObserver(this)
    }



    /**
     * Reloads the user's circles when the network is up. It then finds the first recommended item
     * with the same circleId, copies the new joinStatus into it, and redraws that row only if it
     * is laid out. For example, a match at index 2 looks up the holder at layout position 2. The
     * return stops the loop after that first match, which also keeps the list from being read
     * again after one of its items has changed.
     */
    override fun onChanged(t: Any?) {
        if (t is AddCircleSuccessModel){
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                mViewModel?.getMineCircle(UserManager.instance.user?.userId!!, 1, circleSize)

            }
            circleRecommendAdapter!!.dataList!!.forEach {
                if(it.circleId == t.circleModel?.circleId){
                    it.joinStatus = t.circleModel!!.joinStatus
                    val holder =   requireView().findViewById<RecyclerView>(R.id.recommend_recycler)
                            .findViewHolderForLayoutPosition(circleRecommendAdapter!!.dataList!!.indexOf(it))
                            as CircleRecommendAdapter.CircleViewHolder?
                    mHolder = holder
                    holder?.itemView?.let { itemView ->  mHolder?.setInnerJoinBtnStatus(itemView,it) }
                    return
                }
            }
        }
    }
}
