/*
 * Shows a paged feed of posts for one circle in a pull-to-refresh list, and keeps each row's like,
 * collect, follow, share and content state in step with actions taken here or on other screens.
 * The arguments from newInstance fix the feed kind and the circle. Lazy loading then asks the view
 * model for page one, and later pages are appended as the user scrolls. Row taps and sheet actions
 * call the view model, whose results change fields on the adapter's items and then copy the same
 * change into the sibling feed fragments of the hosting ActCircleDetail. Shared LiveData published
 * by the detail, share and edit screens is observed on every resume and unobserved on destroy.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.adapter.SquareNewAdapter.SquareViewHolder
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnDynOperationListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynDetailModel
import com.privetor.yidian.model.livedata.DynOperationModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.livedata.ShareDataModel
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.circle.ActCircleDetail
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter

/**
 * Serves as the observer for the shared screen LiveData through onChanged, and as the adapter's
 * listener for the more sheet, likes and video taps.
 */
class FgCircleDynamic : BaseLazyFragment<SquareViewModel>(), Observer<Any>,OnDynMoreListener,OnFabulousListener,OnLoadVideoUrlListener{
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null
    var adapter : SquareNewAdapter?=null
    /**
     * Feed kind read from the arguments. Only 1 and 2 send a request, and the value also decides
     * which sibling fragment updateChildDynStatus syncs.
     */
    private var parent_type = 1
    private var circleId = 0L
    /**
     * Page index starting at 1. It is set to 1 on refresh, raised by one on load-more, and lowered
     * by one when a later page fails. For example, a failed load of page 3 leaves it at 2, so the
     * next load-more asks for page 3 again.
     */
    private var pageNo = 1
    private var pageSize = 20
    private var operationModel : DynOperationModel? = null
    /**
     * Last video and view handed over for playback. videoView must be set before a Video result
     * arrives, because that observer dereferences it with !!.
     */
    private var video : Video? = null
    private var videoView : View? = null
    companion object{
        @JvmStatic
        fun newInstance(type : Int,circleId : Long): FgCircleDynamic {
            val fgCircleDynamic = FgCircleDynamic()
            val bundle = Bundle()
            bundle.putInt("type",type)
            bundle.putLong("circleId",circleId)
            fgCircleDynamic.arguments = bundle
            return fgCircleDynamic
        }
    }
    override fun getLayoutResId(): Int {
        return R.layout.fragment_circle_dynamic
    }

    override fun initView() {
        initRecycler()
        // refreshData only attaches the refresh and load-more listeners. The first request comes
        // from onLazyLoad.
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Stale values are cleared before observing, so a value posted during an earlier visit is
        // not replayed into this list.
        clearLiveData()
        ActDynDetails.dynDetailModelLiveData.observe(this,this)
        ActDynDetails.delDynLiveData.observe(this,this)
        ActDynDetails.squareModelLiveData.observe(this,this)
        DynShareActivity.shareDataLiveData.observe(this,this)
        EditDynContentActivity.editDynContentLiveData.observe(this,this)
    }

    override fun initData() {
        // The arguments must be present, so the fragment has to be built through newInstance.
        parent_type = arguments!!.getInt("type")
        circleId = arguments!!.getLong("circleId")
    }

    override fun onLazyLoad() {
        startAnimation()
        loadData(false)
    }

    override fun providerVMClass(): Class<SquareViewModel>? {
        return SquareViewModel::class.java
    }

    override fun startObserve() {
        // Page results: page 1 replaces the list or shows the empty prompt, later pages are
        // appended, and an empty later page marks the list as having no more data.
        mViewModel?.uiSquareModelLiveData?.observe(this, Observer {
            it.showSuccess?.let {showData->
                if (pageNo == 1) {
                    stopAnimation()
                    if (showData.isNotEmpty()) {
                        hidePrompt()
                        // refreshComplete gets the number of loaded rows so the list can end its
                        // refresh or load-more state.
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(showData.size)
                        adapter?.dataList = showData
                    } else {
                        showNoData(getString(R.string.txt_no_dynmaic),
                            getString(R.string.txt_next_no_dynmaic),R.mipmap.ic_no_dynamic)
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                    }
                } else {
                    if (showData.isNotEmpty()) {
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(showData.size)
                        adapter?.addAll(showData)
                    } else {
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setNoMore(true)
                    }
                }
            }
            it.showError?.let {
                // Undoes the load-more increment so the same page is requested again. Page 1 stays
                // at 1.
                if (pageNo > 1) pageNo -= 1
                requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                stopAnimation()
                activity?.longToast(it)
            }
        })
        // Action results: a Video opens the media browser. Otherwise, once progress has finished,
        // showType picks which field of the clicked row changes.
        mViewModel?.uiModelLiveData?.observe(this, Observer {
            val showData = it.showSuccess
            if (showData is Video) {
                loadAndSendVideo(showData, videoView!!)
            } else {
                when (it.showType) {
                    1 -> {
                        if (!it.showProgress){
                            // Collect status toggles: 0 becomes 1 and any other value becomes 0.
                            // The sibling feeds are then told to flip the same post.
                            if (adapter!!.dataList!![adapter!!.clickPosition].collectStatus == 0) {
                                adapter?.dataList!![adapter!!.clickPosition].collectStatus = 1
                                showToast("已收藏")
                            } else {
                                adapter?.dataList!![adapter!!.clickPosition].collectStatus = 0
                                showToast("已取消")
                            }
                            updateChildDynStatus(0,adapter?.dataList!![adapter!!.clickPosition].dynamicId)
                        }
                    }
                    3 -> {
                        if (!it.showProgress){
                            val clickItemData = adapter?.dataList!![adapter!!.clickPosition]
                            // Every row by the same author is toggled, since following applies to
                            // the user and not to one post.
                            adapter?.dataList!!.forEach { itemData ->
                                if (clickItemData.userId == itemData.userId) {
                                    if (itemData.follow == 0) itemData.follow = 1 else itemData.follow = 0
                                }
                            }
                            if (clickItemData.follow == 0) showToast("已取关") else showToast("已关注")
                            // The user id is passed in the dynId slot for type 1, because
                            // syncFollow matches it against userId.
                            updateChildDynStatus(1,clickItemData.userId)
                        }
                    }
                    5 ->{
                        if (!it.showProgress){
                            val clickItemData = adapter?.dataList!![adapter!!.clickPosition]
                            // Only the first row with the clicked post's id is updated. Here
                            // showType is 5, so the like toggles: goodStatus 0 with good 4 becomes
                            // 1 with 5, and 1 with 5 goes back to 0 with 4.
                            for (itemData in adapter?.dataList!!) {
                                if (clickItemData.dynamicId == itemData.dynamicId) {
                                    if (it.showType == 7) {
                                        if (itemData.goodStatus == 0)itemData.good++
                                        itemData.goodStatus = 2
                                    } else {
                                        if (itemData.goodStatus == 0) {
                                            itemData.goodStatus = 1
                                            itemData.good++
                                        } else {
                                            itemData.goodStatus = 0
                                            itemData.good--
                                        }
                                    }
                                    // The holder is looked up one position past the data index. If
                                    // the row is off screen the holder is null, so only the data
                                    // changes and no row is redrawn.
                                    val holder = requireView().findViewById<LRecyclerView>(R.id.recyclerView)
                                        .findViewHolderForLayoutPosition(adapter!!.clickPosition + 1) as? SquareViewHolder
                                    val itemViews = holder?.itemView
                                    if (holder != null && itemViews != null) holder.setFabulous(itemData, itemViews, true)
                                    break
                                }
                            }
                            updateChildDynStatus(2,clickItemData.dynamicId)
                        }
                    }
                    7 ->{
                        if (!it.showProgress) {
                            val clickItemData = adapter?.dataList!![adapter!!.clickPosition]
                            // Super-like: a row not yet liked gains one like, a row already at
                            // status 1 keeps its count, and both end at status 2.
                            for (itemData in adapter?.dataList!!) {
                                if (clickItemData.dynamicId == itemData.dynamicId) {
                                    if (it.showType == 7) {
                                        if (itemData.goodStatus == 0)itemData.good++
                                        itemData.goodStatus = 2
                                    } else {
                                        if (itemData.goodStatus == 0) {
                                            itemData.goodStatus = 1
                                            itemData.good++
                                        } else {
                                            itemData.goodStatus = 0
                                            itemData.good--
                                        }
                                    }
                                    val holder = requireView().findViewById<LRecyclerView>(R.id.recyclerView)
                                        .findViewHolderForLayoutPosition(adapter!!.clickPosition + 1) as? SquareViewHolder
                                    val itemViews = holder?.itemView
                                    if (holder != null && itemViews != null) holder.setFabulous(itemData, itemViews, true)
                                    break
                                }
                            }
                            updateChildDynStatus(2,clickItemData.dynamicId)
                        }
                    }
                }
            }
            // An error from any action is only shown as a toast; no row is changed.
            it.showError?.let {
                activity?.longToast(it)
            }
        })
    }

    /**
     * Shows and plays the loading animation. stopAnimation hides it again when page one arrives or
     * fails.
     */
    private fun startAnimation(){
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.VISIBLE
    }
    internal fun stopAnimation(){
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.GONE
    }

    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        // Retries the current page after the no-network prompt. With still no connection the
        // prompt is shown again.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            when(parent_type){
                1,2->{
                    // parent_type is passed as both the first and the fourth argument, and the
                    // circle id is passed as a string.
                    mViewModel?.getHotSquare(parent_type, circleId.toString(), parent_type, pageNo, pageSize)
                }
            }
        }else{
            showNoNetWork()
        }
    }
    /**
     * refresh is true for pull and load-more calls, which handle being offline themselves. So the
     * no-network prompt appears only for the first lazy load.
     */
    private fun loadData(refresh : Boolean) {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                when(parent_type){
                    1,2->{
                        mViewModel?.getHotSquare(parent_type, circleId.toString(), parent_type, pageNo, pageSize)
                    }
                }
            } else {
                if (!refresh) showNoNetWork()
            }
    }
    private fun refreshData() {
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Refresh always restarts from page 1, whose results replace the adapter list.
                    pageNo = 1
                    loadData(true)

                } else {
                    // Offline: ends the spinner with zero rows so the list can be used again, and
                    // leaves pageNo unchanged.
                    requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setOnLoadMoreListener (object: OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // pageNo is raised before the request, and the error observer lowers it if the
                    // request fails.
                    pageNo  += 1
                    loadData(true)
                } else {
                    requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    /**
     * Wraps SquareNewAdapter in LRecyclerViewAdapter for refresh and load-more, and registers this
     * fragment as the adapter's more, like and video listener.
     */
    private fun initRecycler(){
        adapter = SquareNewAdapter(requireActivity())
        adapter!!.setListener(this)
        adapter!!.setFabulousListener(this)
        adapter!!.setLoadVideoUrlListener(this)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // With no item animator, in-place row updates from like and collect changes redraw without
        // animation.
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).itemAnimator = null
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).adapter = mLRecyclerViewAdapter
        adapter!!.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(viewHolder: BaseBindingViewHolder?, view: View?, position: Int) {
                // Opens post details with the tapped post's id and item. Changes made there come
                // back through the shared LiveData handled in onChanged.
                RouteManager.instance.toActDynDetails(this@FgCircleDynamic.requireActivity(),adapter!!.dataList!![position].dynamicId,
                    adapter!!.dataList!![position],false)
            }
            override fun onLongItemClick(view: View?, position: Int) {
            }
        })
    }

    //数据改变监听
    override fun onChanged(any: Any?) {
        // Each branch finds rows by id and updates them. A bare return inside forEach leaves
        // onChanged itself, so those branches change only the first matching row.
        when(any){
            is ShareDataModel->{
                adapter!!.dataList!!.forEach {
                    if (it.dynamicId == any.dynId){
                        it.resend++
                        val position = adapter!!.dataList!!.indexOf(it)
                        adapter!!.notifyItemChanged(position)
                        return
                    }
                }
            }
            is SquareModel->{
                adapter!!.dataList!!.forEach {
                    if (it.dynamicId == any.dynamicId){
                        it.good = any.good
                        it.goodStatus = any.goodStatus
                        it.comment = any.comment
                        val position = adapter!!.dataList!!.indexOf(it)
                        adapter!!.notifyItemChanged(position)
                        return
                    }
                }
            }
            is DelDynamicLModel->{
                adapter!!.dataList!!.forEach {
                    if (it.dynamicId == any.dynId){
                        val position = adapter!!.dataList!!.indexOf(it)
                        adapter!!.remove(position)
                        return
                    }
                }
            }
            is URLGetModel->{
                // Stored so that the Video result in the uiModelLiveData observer can open the
                // browser from this view.
                video = any.video
                videoView = any.view
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // The videoId must be non-null here; the !! throws otherwise.
                    mViewModel?.getVideoUrl(any.video.videoId!!)
                }else {
                    activity!!.longToast("获取视频地址失败，请检查网络")
                }
            }
            is DynDetailModel->{
                when(any.type){
                    0->{
                        // Type 0 sets the follow status on every row by that user, without
                        // redrawing any row.
                        adapter!!.dataList!!.forEachIndexed { index, it ->
                            if (it.userId == any.id){
                                adapter!!.dataList!![index].follow = any.followUserStatus
                            }
                        }
                    }
                    1->{
                        // Type 1 sets the collect status on the first row with that post id, also
                        // without redrawing.
                        adapter!!.dataList!!.forEachIndexed { index, it ->
                            if (it.dynamicId == any.dynId){
                                adapter!!.dataList!![index].collectStatus = any.collectStatus
                                return
                            }
                        }
                    }
                }
            }
            is EditDynContentModel->{
                adapter!!.dataList!!.forEach {
                    if (it.dynamicId == any.dynId){
                        it.content = any.content
                        val position = adapter!!.dataList!!.indexOf(it)
                        adapter!!.notifyItemChanged(position)
                        return
                    }
                }
            }
        }
    }

    // Opens the media browser for the video, starting from the clicked view's screen bounds
    internal fun loadAndSendVideo (videoModel : Video, view : View){
        val clickModelInfo = MediaInfoModel()
        val location = intArrayOf(0, 0)
        // getLocationOnScreen fills the array with x and then y.
        view.getLocationOnScreen(location)
        clickModelInfo.left = location[0]
        clickModelInfo.top = location[1]
        clickModelInfo.width = view.width
        clickModelInfo.height = view.height
        clickModelInfo.videoId = videoModel.videoId
        clickModelInfo.mediaType = 2
        val browseModelList = ArrayList<MediaInfoModel>()
        // The browser receives a one-item list holding only the tapped video.
        browseModelList.add(clickModelInfo)
        BrowseMediaActivity.startBrowseActivity(activity!!, 2, 1, 0, 0, browseModelList)
    }

    /**
     * Clears four of the five LiveData observed in onResume; delDynLiveData is left as it is.
     */
    private fun clearLiveData(){
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        ActDynDetails.squareModelLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this fragment from the shared LiveData, which are held statically by other
        // screens' classes.
        removeObserver()
    }

    private fun removeObserver(){
        DynShareActivity.shareDataLiveData.removeObserver(this)
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.delDynLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    //监听
    override fun operationMore(position: Int) {
        // Builds the sheet model from the tapped row: user id, post id, follow and collect status,
        // and the row itself. The sheet's callbacks hand that model back with the chosen action.
        val dynOperationModel = DynOperationModel(
            adapter?.dataList!![position].userId,
            adapter?.dataList!![position].dynamicId,
            0,adapter?.dataList!![position].follow,
            adapter?.dataList!![position].collectStatus,
            false,adapter?.dataList!![position])
        val sheet = FgDynSheet()
        sheet.showBottomDialog(dynOperationModel,requireActivity())
        sheet.setListener(object : OnDynOperationListener{
            override fun follow(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Follow, shield and collect are skipped without any message when offline.
                    mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
                }
            }

            override fun share(operationModel: DynOperationModel) {
                RouteManager.instance.toDynShareActivity(requireActivity(),operationModel.mSquareModel)
            }

            override fun shield(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.shieldDyn(operationModel.id, 1)
                }
            }

            override fun report(operationModel: DynOperationModel) {
                // The report screen gets the post id together with kind 2.
                RouteManager.instance.toReportActivity(requireActivity(),operationModel.dynId,2)
            }

            override fun store(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
                }
            }
        })
    }

    override fun fabulous(position: Int) {
        // Requests the opposite like state: status 0 sends 1, and any other status, including 2,
        // sends 0. The list changes only when the result arrives.
        val itemData = adapter?.dataList!![position]
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            val goodStatus = if(itemData.goodStatus == 0) 1 else 0
            mViewModel?.fabulousDyn(itemData.dynamicId, goodStatus)
        }
    }

    override fun superFabulous(position: Int, view: View) {
        // A post already at status 2 cannot be super-liked again.
        if (adapter?.dataList!![position].goodStatus == 2) return
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.superFabulousDyn(adapter?.dataList!![position].dynamicId)
        }
    }

    override fun loadVideoUrl(video: Video, view: View) {
        this.video = video
        videoView = view
        // Opens the browser at once without a URL request, though the pair is still stored.
        loadAndSendVideo(video,view)
    }
    //更新动态详情动态列表
    internal fun updateChildDynStatus(type: Int, dynId: Long) {
        //newsetDyn 最新 recommendDyn 推荐
        val circleDetail = activity as ActCircleDetail
        // The host must be an ActCircleDetail, or the cast throws. Feed kind 1 syncs fragments[1],
        // any other kind syncs fragments[0], and fragments[2] is always the FgComDynamic list.
        var recommendDyn : FgCircleDynamic
        if (parent_type == 1) {
            recommendDyn = circleDetail.fragments[1] as FgCircleDynamic
        } else {
            recommendDyn = circleDetail.fragments[0] as FgCircleDynamic
        }
        val newsetDyn = circleDetail.fragments[2] as FgComDynamic
        // Type 0 is collect, type 1 is follow, and type 2 is like.
        when (type) {
            0 -> syncStore(dynId, newsetDyn, recommendDyn)
            1 -> syncFollow(dynId, newsetDyn, recommendDyn)
            2 -> syncGood(dynId, newsetDyn, recommendDyn)
        }
    }

    //同步收藏
    private fun syncStore(dynId: Long, newsetDyn: FgComDynamic, recommendDyn: FgCircleDynamic) {
        // In each list only the first row with the post id flips between 0 and 1, and no row is
        // redrawn.
        if (newsetDyn.adapter != null && newsetDyn.adapter!!.dataList != null) {
            for (item in newsetDyn.adapter!!.dataList!!) {
                if (item.dynamicId == dynId) {
                    if (item.collectStatus == 0) item.collectStatus = 1 else item.collectStatus = 0
                    break
                }
            }
        }
        if (recommendDyn.adapter != null && recommendDyn.adapter!!.dataList != null) {
            for (item in recommendDyn.adapter!!.dataList!!) {
                if (item.dynamicId == dynId) {
                    if (item.collectStatus == 0) item.collectStatus = 1 else item.collectStatus = 0
                    break
                }
            }
        }
    }

    //同步关注
    private fun syncFollow(dynId: Long, newsetDyn: FgComDynamic, recommendDyn: FgCircleDynamic) {
        // Every row whose author matches is flipped, in both lists.
        if (newsetDyn.adapter != null && newsetDyn.adapter!!.dataList != null) {
            newsetDyn.adapter!!.dataList!!.forEach {
                if (dynId == it.userId) {
                    if (it.follow == 0) it.follow = 1 else it.follow = 0
                }
            }
        }
        if (recommendDyn.adapter != null && recommendDyn.adapter!!.dataList != null) {
            recommendDyn.adapter!!.dataList!!.forEach {
                if (it.userId == dynId) {
                    if (it.follow == 0) it.follow = 1 else it.follow = 0
                    // return@forEach only ends this lambda call, so the loop goes on and later
                    // rows by the same author are flipped too.
                    return@forEach
                }
            }
        }
    }

    //同步点赞
    private fun syncGood(dynId: Long, newsetDyn: FgComDynamic, recommendDyn: FgCircleDynamic) {
        // The new status is read from this fragment's own list. first throws
        // NoSuchElementException if the post is no longer there.
        val goodStatus = adapter!!.dataList!!.first { it.dynamicId == dynId }.goodStatus
        if (newsetDyn.adapter != null && newsetDyn.adapter!!.dataList != null) {
            for (item in newsetDyn.adapter!!.dataList!!) {
                if (dynId == item.dynamicId) {
                    // The status is copied from this list, and the count changes only when the
                    // post moves between liked and not liked.
                    if (item.goodStatus == 0 && goodStatus != 0) {
                        item.good = item.good + 1
                    } else if (item.goodStatus != 0 && goodStatus == 0) {
                        item.good = item.good - 1
                    }
                    item.goodStatus = goodStatus
                    if (newsetDyn.adapter != null) {
                        val position = newsetDyn.adapter!!.dataList!!.indexOf(item)
                        newsetDyn.adapter!!.notifyItemChanged(position)
                    }
                    break
                }
            }
        }
        if (recommendDyn.adapter != null && recommendDyn.adapter!!.dataList != null) {
            for (item in recommendDyn.adapter!!.dataList!!) {
                if (dynId == item.dynamicId) {
                    // Example: a row at goodStatus 0 with good 7 and a new status of 2 becomes 2
                    // with 8, while a row at 1 with 8 moving to 2 stays at 8.
                    if (item.goodStatus == 0 && goodStatus != 0) {
                        item.good = item.good + 1
                    } else if (item.goodStatus != 0 && goodStatus == 0) {
                        item.good = item.good - 1
                    }
                    item.goodStatus = goodStatus
                    if (recommendDyn.adapter != null) {
                        // The sibling row is redrawn at its own index, which can differ from the
                        // clicked index here.
                        val position = recommendDyn.adapter!!.dataList!!.indexOf(item)
                        recommendDyn.adapter!!.notifyItemChanged(position)
                    }
                    break
                }
            }
        }
    }
}
