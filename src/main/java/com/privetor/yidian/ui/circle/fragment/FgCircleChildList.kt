/*
 * Shows a paged list of circles in a RecyclerView, fed by CircleViewModel results. initView reads
 * the mode and sets up the adapter, the click handler and load-more. loadCircleData stores the
 * request type and code so that load-more and onRefreshWorkPrompt can repeat the same request. The
 * observer in startObserve handles each result by the stored type and pageNum: page 1 replaces the
 * list, later pages append, and an error steps pageNum back. In list mode a click publishes the
 * chosen circle through the shared companion LiveData and closes the activity; otherwise it opens
 * the circle detail screen.
 */
package com.privetor.yidian.ui.circle.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CircleListAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.model.livedata.CircleDataModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.viewmodel.CircleViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.UMengStatisticsUtils
import com.scwang.smart.refresh.footer.BallPulseFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FgCircleChildList() : BaseVMFragment<CircleViewModel>() {

    /** The mode goes in the arguments, so the fragment the system makes again keeps it. */
    constructor(isList: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("isList", isList) }
    }

    /**
     * Stays false until initView reads the argument. When true, a click returns the chosen circle
     * instead of opening its detail screen.
     */
    private var isList = false
    private var circleListAdapter: CircleListAdapter? = null

    /**
     * Stays -1 until the first loadCircleData. With -1 the observer's when matches no branch, but
     * it still stops the animation.
     */
    private var type = -1
    private var code: String? = null
    /**
     * Page numbers start at 1. Load-more raises this before its request, and the error path lowers
     * it again. So if page 3 fails, the value goes back to 2 and the next scroll asks for page 3
     * again.
     */
    var pageNum = 1
    private val pageSize = 20

    override fun getLayoutResId(): Int {
        return R.layout.fragment_circle_list
    }

    override fun initView() {
        isList = requireArguments().getBoolean("isList")
        initCircleRecycler()
    }

    override fun initData() {
        startAnimation()
        // Non-list mode asks for type 2 with code "12"; list mode asks for type 0 with code "0".
        if (!isList) loadCircleData(2, "12") else loadCircleData(0, "0")
    }

    override fun providerVMClass(): Class<CircleViewModel> {
        return CircleViewModel::class.java
    }

    /**
     * 观察数据更新
     */
    override fun startObserve() {
        super.startObserve()
        mViewModel?.uiCircleModel?.observe(this, Observer { model ->
            if (model.showProgress) {
                startAnimation()
            }
            model.showSuccess?.let {
                when (type) {
                    0, 2 -> {
                        // On the first page, loadCircleData has already cleared the adapter. A
                        // non-empty result fills it and hides noPrompt; an empty result shows
                        // noPrompt.
                        if (pageNum == 1) {
                            if (it.isNotEmpty()) {
                                requireView().findViewById<LinearLayout>(R.id.noPrompt).visibility =
                                    View.GONE
                                circleListAdapter?.setDataList(it)
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.noPrompt)
                                    ?.let { linearLayout -> linearLayout.visibility = View.VISIBLE }
                            }

                        } else {
                            // On later pages an empty result adds nothing, but finishLoadMore
                            // still runs so the footer stops spinning.
                            if (it.isNotEmpty()) {
                                circleListAdapter?.addAll(it)
                            }
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadMore()
                        }
                    }
                    // Type 1 is not paged, so each result replaces the whole list whatever pageNum
                    // holds.
                    1 -> {
                        circleListAdapter?.clear()
                        circleListAdapter?.setDataList(it)
                    }
                }
                stopAnimation()
            }
            model.showError?.let {
                // Stepping back only above page 1 keeps pageNum from dropping below 1.
                if (pageNum > 1) pageNum--
                stopAnimation()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMore()
            }
        })
    }

    /**
     * 开始加载动画
     */
    private fun startAnimation() {
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.VISIBLE
    }

    /**
     * 关闭加载动画
     */
    private fun stopAnimation() {
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.GONE
    }

    /**
     * 初始化Recycler
     */
    private fun initCircleRecycler() {

        //设置加载更多底部小球颜色
        requireView().findViewById<BallPulseFooter>(R.id.ball_footer)
            .setNormalColor(resources.getColor(R.color.color_FDDB50))
        requireView().findViewById<BallPulseFooter>(R.id.ball_footer)
            .setAnimatingColor(resources.getColor(R.color.color_FDDB50))

        // activity!! throws if the fragment is not attached when the view is set up.
        circleListAdapter =
            CircleListAdapter(activity!!)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = circleListAdapter
        circleListAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                // Both branches read dataList at the clicked position, so the adapter's list must
                // still match what is on screen.
                if (!isList) {
                    //上报统计
                    UMengStatisticsUtils.eventFromCircle(
                        circleListAdapter!!.dataList!![position].circleId, 2
                    )
                    RouteManager.instance.toActCircleDetail(
                        activity!!, circleListAdapter!!.dataList!![position].circleId
                    )
                } else {
                    // The value goes into the companion LiveData, so whoever observes it can read
                    // the choice after this activity finishes. Each !! throws if the selected item
                    // has a null image, name or dictionaryCode.
                    circleModelLiveData.value = CircleDataModel(
                        circleListAdapter!!.dataList!![position].circleId,
                        circleListAdapter!!.dataList!![position].image!!,
                        circleListAdapter!!.dataList!![position].name!!,
                        circleListAdapter!!.dataList!![position].dictionaryCode!!
                    )
                    activity!!.finish()
                }
            }

            override fun onLongItemClick(view: View, position: Int) {}
        })
        // The network check comes before the increment, so pageNum stays the same while offline
        // and only the footer is closed.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.application)) {
                pageNum++
                loadCircleData(type, code)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }

    fun isList() = isList

    /**
     * 圈子内容数据操作
     */
    fun loadCircleData(type: Int, code: String?) {
        // The type and code are stored before the network check, so an offline call still leaves
        // enough state for onRefreshWorkPrompt to retry the same request.
        this.type = type
        this.code = code
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            when (type) {
                0 -> {
                    // Clearing on page 1 before the request means a reload never shows old rows
                    // together with new ones.
                    if (pageNum == 1) {
                        circleListAdapter?.clear()
                    }
                    mViewModel?.getAddCircle(type, pageNum, pageSize)
                }
                //推荐圈子
                1 -> {
                    mViewModel?.getRecommendCircle(type)
                }
                2 -> {
                    if (pageNum == 1) {
                        circleListAdapter?.clear()
                    }
                    // Type 2 needs a non-null code; a null code throws here.
                    mViewModel?.getCircle(type, code!!, pageNum, pageSize)
                }
            }
        } else {
            showNoNetWork()
        }
    }

    /**
     * Hides the prompt and repeats the last request, using the stored type, code and pageNum, with
     * the same branches as loadCircleData.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            when (type) {
                0 -> {
                    if (pageNum == 1) {
                        circleListAdapter?.clear()
                    }
                    mViewModel?.getAddCircle(type, pageNum, pageSize)
                }
                1 -> {
                    mViewModel?.getRecommendCircle(type)
                }
                2 -> {
                    if (pageNum == 1) {
                        circleListAdapter?.clear()
                    }
                    mViewModel?.getCircle(type, code!!, pageNum, pageSize)
                }
            }
        } else {
            showNoNetWork()
        }
    }

    companion object {
        /**
         * Being in the companion, this one LiveData is shared by every instance and outlives the
         * fragment and its activity.
         */
        val circleModelLiveData = CleanLiveData<CircleDataModel>()
    }

}
