/*
 * Runs a discover screen with three lists: a horizontal strip of recommended activities, a
 * two-column grid of hot labels and a vertical list of recommended circles with join buttons.
 * initView builds each RecyclerView and its adapter, initData asks CircleViewModel for all three
 * data sets, and the observers in startObserve put each LiveData result into its adapter or show a
 * prompt. A Handler reloads the activities on a repeating timer until onDestroy stops it. Joins
 * started here come back through uiModelLiveData, and joins made on two other screens come back
 * through onChanged. Both paths update the matching row's joinStatus and its button.
 */
package com.privetor.yidian.ui.circle.fragment

import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.ActRecommendAdapter
import com.privetor.yidian.adapter.CircleRecommendAdapter
import com.privetor.yidian.adapter.DiscoverCircleAdapter
import com.privetor.yidian.adapter.HotLabelAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnItemLefClickListener
import com.privetor.yidian.listener.OnJoinCircleListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.DiscoverCircleModel
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.livedata.AddCircleSuccessModel
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.circle.ActCircleDetail
import com.privetor.yidian.ui.circle.BiBiActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.decoration.LinearEdgeDecoration
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.decoration.GridSpacingItemDecoration

/**
 * The observers and click handlers dereference the adapters with !!, so they rely on initView
 * having created the adapters before any data or click arrives.
 */
class FgDisCover : BaseVMFragment<CircleViewModel>(), OnLazyClickListener, Observer<Any> {
    private var actRecommendAdapter: ActRecommendAdapter? = null
    private var circleRecommendAdapter: DiscoverCircleAdapter? = null
    private lateinit var hotLabelAdapter: HotLabelAdapter
    private var labelIndex = 0
    private val curLabelList = ArrayList<LabelModel>()
    private val labelList = ArrayList<LabelModel>()
    /**
     * Page size passed to getMineCircle when another screen reports a join.
     */
    private val circleSize = 7
    private val showLabelNum = 5
    /**
     * Holds the last visible row updated by onChanged. It stays null when that row is off screen.
     */
    private var mHolder: DiscoverCircleAdapter.CircleViewHolder? = null
    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment, so the timed
     * reloads run on that thread.
     */
    private val refreshActListHandler = Handler()

    fun newInstance(): FgDisCover {
        return FgDisCover()
    }

    override fun initView() {
        setStatusBar()
        initActRecycler()
        initLabelRecycler()
        initRecommendCircleRecycler()
    }

    /**
     * With no network only the prompt is shown, but the reload timer and click listeners are still
     * set up. onRefreshWorkPrompt repeats the same three requests later.
     */
    override fun initData() {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            mViewModel?.getRecommendAct()
            mViewModel?.getDiscoverCircle()
            mViewModel?.getHotLabel()
        } else {
            showNoNetWork()
        }
        refreshActList()
        requireView().findViewById<AppCompatTextView>(R.id.more_circle_tv).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.history_tv).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.change_label_tv).setOnClickListener(this)
        // LiveData gives a newly added observer the last value it holds, so both holders are
        // cleared before the fragment subscribes as an Observer<Any>.
        ActCircleDetail.addCircleSuccessLiveData.clearLiveData()
        BiBiActivity.addCircleSuccessLiveData.clearLiveData()
        ActCircleDetail.addCircleSuccessLiveData.observe(this, this)
        BiBiActivity.addCircleSuccessLiveData.observe(this, this)
    }

    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
            mViewModel?.getRecommendAct()
            mViewModel?.getDiscoverCircle()
            mViewModel?.getHotLabel()
        } else {
            showNoNetWork()
        }
    }

    // Reloads the recommended activities every three minutes
    private fun refreshActList() {
        // Clearing the queue first means repeated calls leave only one pending reload.
        refreshActListHandler.removeCallbacksAndMessages(null)
        refreshActListHandler.postDelayed(object : Runnable {
            override fun run() {
                // The network check covers only the request, so the timer reschedules itself even
                // while offline.
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application))
                mViewModel?.getRecommendAct()
                refreshActList()
            }
        }, 3 * 60 * 1000)
    }

    override fun providerVMClass(): Class<CircleViewModel>? {
        return CircleViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.apply {
            uiModelLiveData.observe(this@FgDisCover, Observer {
                // A showType of 10 means the join succeeded for the row at clickPosition. That
                // row's model and its button are both updated.
                if (it.showType == 10) {
                    showToast("已加入")
                    // clickPosition is read from the adapter, so the reply is applied to whatever
                    // row the adapter names at that moment. The model is updated even when the row
                    // is off screen, so it shows the new state when it is bound again.
                    circleRecommendAdapter!!.dataList!![circleRecommendAdapter!!.clickPosition].joinStatus = 1
                    // findViewHolderForLayoutPosition returns null for a row that is not laid out,
                    // and the let then skips the button update.
                    val viewHolder = requireView().findViewById<RecyclerView>(R.id.recommend_recycler)
                        .findViewHolderForLayoutPosition(circleRecommendAdapter!!.clickPosition) as DiscoverCircleAdapter.CircleViewHolder?
                    viewHolder?.let { holder ->
                        circleRecommendAdapter!!.setJoinBtnStatus(holder.itemView, circleRecommendAdapter!!.dataList!![circleRecommendAdapter!!.clickPosition])
                    }
                }
                if (it.showError != null) {
                    showToast("加入失败")
                    // On failure joinStatus is set back to 0. The button is redrawn through the
                    // holder the adapter keeps, not through a lookup by position.
                    circleRecommendAdapter!!.dataList!![circleRecommendAdapter!!.clickPosition].joinStatus = 0
                    circleRecommendAdapter!!.setJoinBtnStatus(circleRecommendAdapter!!.circleViewHolder?.itemView!!,
                        circleRecommendAdapter!!.dataList!![circleRecommendAdapter!!.clickPosition])
                }
            })
            uiActModel.observe(this@FgDisCover, Observer {
                // A null list leaves the section as it is. An empty list hides the whole activity
                // block.
                it.showSuccess?.apply {
                    if (this.isNotEmpty()) {
                        actRecommendAdapter!!.dataList = this
                        requireView().findViewById<LinearLayout>(R.id.act_layout).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.act_layout).visibility = View.GONE
                    }
                }
                it.showError
            })

            uiDiscoverCircleModel.observe(this@FgDisCover, Observer {
                if (it.showProgress) {
                    showLoading()
                }
                it.showSuccess?.apply {
                    cancelLoading()
                    // Only a result with type 2 fills this list. Any other type just closes the
                    // loading dialog.
                    if (it.type == 2) {
                        if (this.isNotEmpty()) {
                            hidePrompt()
                            circleRecommendAdapter?.dataList=this
                        } else {
                            showNoData(getString(R.string.txt_no_circle), View.GONE, R.mipmap.ic_no_circle)
                        }
                    }
                }
                if (it.showError != null) {
                    cancelLoading()
                    showToast("获取圈子失败")
                }
            })
            uiLabelModel.observe(this@FgDisCover, Observer {
                it.showSuccess?.apply {
                    if (this.isNotEmpty()) {
                        // Every successful load is added to labelList, which the change button
                        // pages through. Only while labelIndex is 0 are the freshly loaded labels
                        // shown at once.
                        labelList.addAll(this)
                        if (labelIndex == 0) {
                            addLabelList(labelIndex, this)
                        }
                    }
                }
                it.showError
            })
        }
    }

    /**
     * Once labels are shown, curPage is ignored and the next page starts just after the last shown
     * label. For example, with 10 labels and 0–5 shown, indexOf returns 5 and filling starts at 6.
     * If that label is missing from data, indexOf gives -1 and filling starts at 0. curLabelList
     * is the same list the adapter holds, so clearing it changes the adapter's data before the
     * list is reassigned.
     */
    private fun addLabelList(curPage: Int, data: List<LabelModel>) {
        if (curLabelList.size > 0) {
            val indexOf = data.indexOf(curLabelList[curLabelList.size - 1])
            curLabelList.clear()
            updateCurLabelList(indexOf + 1, data)
        } else {
            updateCurLabelList(curPage, data)
        }
        hotLabelAdapter.dataList = curLabelList
        // This re-enables the button that onLazyClick disabled before the swap.
        requireView().findViewById<AppCompatTextView>(R.id.change_label_tv).isEnabled = true
    }

    // Fills the shown labels up to six, wrapping around to the start of the list
    private fun updateCurLabelList(index: Int, data: List<LabelModel>) {
        // Trace with 10 labels starting at 6: items 6–9 are added and the loop stops at allSize
        // with 4 items. The recursive call from 0 then adds 0 and 1. With 4 labels, items 0–3 are
        // added and the wrap adds 0 and 1 again, so short lists repeat labels. An empty list adds
        // nothing and does not recurse.
        var index = index
        val allSize = data.size
        // A start past the end skips the loop, and the wrap below refills from 0.
        if (index <= allSize) {
            do {
                if (index < data.size && curLabelList.size < 6) {
                    curLabelList.add(data[index++])
                }
            } while (curLabelList.size != 6 && index != allSize)
        }
        if (curLabelList.size < 6 && data.isNotEmpty()) {
            updateCurLabelList(0, data)
        }
    }

    private fun setStatusBar() {
        // Sets dark status-bar text and offsets circle_parent_layout below the status bar.
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(R.id.circle_parent_layout).init()
    }

    private fun initActRecycler() {
        actRecommendAdapter = ActRecommendAdapter(activity!!)
        // The snap helper settles the horizontal strip on the nearest card after a fling.
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.act_recycler))
        requireView().findViewById<RecyclerView>(R.id.act_recycler).setHasFixedSize(true)
        // With no item animator, swapping dataList redraws the list without change animations.
        requireView().findViewById<RecyclerView>(R.id.act_recycler).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.act_recycler).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.act_recycler).addItemDecoration(LinearEdgeDecoration(requireView().findViewById<RecyclerView>(R.id.act_recycler).resources.getDimensionPixelOffset(R.dimen.dp_20), 0, 0))
        requireView().findViewById<RecyclerView>(R.id.act_recycler).adapter = actRecommendAdapter
        actRecommendAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                RouteManager.instance.toActActivityInfo(activity!!, actRecommendAdapter!!.dataList!![position].poster, actRecommendAdapter!!.dataList!![position].id!!, actRecommendAdapter!!.dataList!![position].labelId, true)
            }

            override fun onLongItemClick(view: View?, position: Int) {}

        })

    }


    private fun initLabelRecycler() {
        hotLabelAdapter = HotLabelAdapter(activity!!)
        requireView().findViewById<RecyclerView>(R.id.label_recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.label_recycler).itemAnimator = null
        // Two columns, so the six labels shown at a time form three rows.
        requireView().findViewById<RecyclerView>(R.id.label_recycler).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.label_recycler).addItemDecoration(GridSpacingItemDecoration(2, SystemUtil.pxToDp(activity!!, 20), false))
        requireView().findViewById<RecyclerView>(R.id.label_recycler).adapter = hotLabelAdapter
        hotLabelAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                RouteManager.instance.toActLabelDetail(activity!!, hotLabelAdapter.dataList!![position].name!!,
                    hotLabelAdapter.dataList!![position].labelId,
                    hotLabelAdapter.dataList!![position].type)
            }

            override fun onLongItemClick(view: View?, position: Int) {}
        })
    }

    private fun initRecommendCircleRecycler() {
        circleRecommendAdapter = DiscoverCircleAdapter(activity!!)
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).adapter = circleRecommendAdapter
        circleRecommendAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                UMengStatisticsUtils.eventFromCircle(circleRecommendAdapter!!.dataList!![position].circleId, 4)
                RouteManager.instance.toActCircleDetail(activity!!, circleRecommendAdapter!!.dataList!![position].circleId)

            }

            override fun onLongItemClick(view: View?, position: Int) {
            }

        })
        circleRecommendAdapter!!.setJoinCircleListener(object : OnJoinCircleListener {
            override fun joinCircle(circleModel: CircleModel) {}
            override fun joinDiscoverCircle(circleModel: DiscoverCircleModel) {
                // Offline taps do nothing, because the check covers only the request. The result
                // arrives through uiModelLiveData.
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                mViewModel?.addCircle(circleModel.circleId, 0)
            }
        })

        circleRecommendAdapter!!.setOnItemLefClickListener(object : OnItemLefClickListener {
            override fun OnItemLeftClick(binding: ViewDataBinding?, view: View?, i: Int) {
                // Passes the row's current joinStatus, so the detail screen opens in the joined or
                // not-joined state.
                RouteManager.instance.toBBDetail(activity!!, circleRecommendAdapter!!.dataList!![i].circleId, circleRecommendAdapter!!.dataList!![i].joinStatus, false)
            }
        })
    }


    override fun onLazyClick(v: View) {
        // Each branch compares v with a view fetched again from the layout, so a view is matched
        // by equality with the one registered in initData.
        when (v) {
            requireView().findViewById<AppCompatTextView>(R.id.more_circle_tv) -> {
                RouteManager.instance.toActCategoryList(activity!!, false)
            }
            requireView().findViewById<AppCompatTextView>(R.id.history_tv) -> {
                RouteManager.instance.toHistoryActivity(activity!!)
            }
            requireView().findViewById<AppCompatTextView>(R.id.change_label_tv) -> {
                // The button stays disabled until addLabelList finishes filling the next page.
                requireView().findViewById<AppCompatTextView>(R.id.change_label_tv).isEnabled = false
                addLabelList(labelIndex * showLabelNum, labelList)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_discover

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reapplies the status-bar style each time the fragment is shown again.
        if(!hidden) {
            setStatusBar()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the self-rescheduling reload and detaches from the two shared LiveData holders.
        refreshActListHandler.removeCallbacksAndMessages(null)
        ActCircleDetail.addCircleSuccessLiveData.removeObserver(this)
        BiBiActivity.addCircleSuccessLiveData.removeObserver(this)
    }

    /**
     * Receives join results posted by ActCircleDetail and BiBiActivity. Any other value type is
     * ignored.
     */
    override fun onChanged(t: Any?) {
        when (t) {
            is AddCircleSuccessModel -> {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                // userId!! throws if no user is loaded. Like the other network checks, this one
                // guards only the request.
                mViewModel?.getMineCircle(UserManager.instance.user?.userId!!, 1, circleSize)
                circleRecommendAdapter!!.dataList.apply {
                    this!!.forEach {
                        if (it.circleId == t.circleModel?.circleId) {
                            it.joinStatus = t.circleModel!!.joinStatus
                            mHolder = requireView().findViewById<RecyclerView>(R.id.recommend_recycler).findViewHolderForLayoutPosition(circleRecommendAdapter!!.dataList!!.indexOf(it)) as DiscoverCircleAdapter.CircleViewHolder?
                            mHolder?.setInnerJoinBtnStatus(mHolder?.itemView!!, it)
                            // forEach is inline, so this return leaves onChanged after the first
                            // matching circle and skips the rest of the list.
                            return
                        }
                    }
                }
            }
        }
    }
}
