/*
 * Shows a paged feed of square dynamics in a RecyclerView, fetching pages through SquareViewModel
 * and adding each result from uiSquareModelLiveData to the front or the end of the adapter's list.
 * Per-item actions (collect, follow, like, shield) are sent to the view model. When uiModel
 * reports that one has finished, the local list is changed in place and updateChildDynStatus
 * copies the change into the sibling FgNewsetDyn and FgFollowedDyn fragments held by the parent
 * FgSquare. The fragment also observes static LiveData on ActDynDetails, DynShareActivity and
 * EditDynContentActivity through onChanged, so changes made on those screens reach matching items.
 * pageNo and isRefresh are shared between the refresh and load-more listeners and the result
 * observer.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.ext.loge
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
import com.privetor.yidian.model.livedata.ShieldUserDynModel
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import com.privetor.yidian.util.OnLazyClickListener
import kotlinx.android.synthetic.main.fragment_recommend.*

class FgRecommendDyn : BaseLazyFragment<SquareViewModel>(), Observer<Any>,
    OnLazyClickListener, OnDynMoreListener, OnFabulousListener, OnLoadVideoUrlListener {

    // Zero-based page index passed to getSquare. The result observer treats pageNo 0 as a full
    // refresh (prepend and finishRefresh) and any higher value as a page to append
    // (finishLoadMore).
    var pageNo: Int = 0
    // Set true by pull-to-refresh and false by load-more. On error, pageNo is rolled back only
    // when isRefresh is false and pageNo is above 0. For example, a failed request for page 2
    // leaves pageNo at 1, so the next load-more asks for page 2 again.
    private var isRefresh: Boolean = false
    // Position of the last row opened in the detail screen, or -1 before any tap. A
    // DelDynamicLModel event removes the row at this position.
    private var clickPosition: Int = -1
    // The video and its view are recorded by loadVideoUrl. loadAndSendVideo works from its own
    // arguments, not from these fields.
    private var video: Video? = null
    private var videoView: View? = null
    // Set by the sheet's shield callback and read when uiModel reports showType 2, to find the
    // user whose items are removed.
    var operation: DynOperationModel? = null
    // Holder of the row at the adapter's clickPosition, looked up after a like so only that row is
    // redrawn. It is null when that row is not laid out.
    var mHolder: SquareNewAdapter.SquareViewHolder? = null
    var adapter: SquareNewAdapter? = null

    // This is an instance method, so a caller needs an existing fragment to get a new one. It
    // returns a fresh instance without arguments.
    fun newInstance(): FgRecommendDyn {
        return FgRecommendDyn()
    }

    // The adapter is created before initListener subscribes, so observers that run at once find a
    // list to work on. The refresh listeners are attached before that subscription.
    override fun initView() {
        ball_footer.setNormalColor(resources.getColor(R.color.color_FDDB50))
        ball_footer.setAnimatingColor(resources.getColor(R.color.color_FDDB50))
        initSquareRecycler()
        refreshData()
        initListener()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recommend
    }

    override fun initData() {

    }

    // Clearing comes before observing because LiveData hands its current value to each newly
    // active observer. A value left by an earlier screen would otherwise be applied to this list
    // again.
    private fun initListener() {
        clearLiveData()
        ActDynDetails.shieldUserDynModelLiveData.observe(this, this)
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
        DynShareActivity.shareDataLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
    }

    override fun providerVMClass(): Class<SquareViewModel>? {
        return SquareViewModel::class.java
    }

    // Two observers are registered: one for page results and one for the outcome of item actions.
    override fun startObserve() {
        mViewModel?.run {
            // A null showSuccess skips the success branch. A non-empty first page hides the prompt
            // and is added to the front. An empty first page shows the no-data prompt. On later
            // pages an empty list adds nothing and only closes the footer.
            uiSquareModelLiveData?.observe(this@FgRecommendDyn, Observer {
                it.run {
                    if (showSuccess != null) {
                        if (pageNo == 0) {
                            stopAnimation()
                            if (showSuccess!!.isNotEmpty()) {
                                hidePrompt()
                                adapter?.addFirstAll(showSuccess!!)
                            } else {
                                showNoData(getString(R.string.txt_no_dynmaic), View.GONE, R.mipmap.ic_no_dynamic)
                            }
                            smartRefresh.finishRefresh()
                        } else {
                            if (showSuccess!!.isNotEmpty()) {
                                adapter?.addAll(showSuccess!!)
                            }
                            smartRefresh.finishLoadMore()
                        }
                    }
                    // Both finishRefresh and finishLoadMore are called because the observer cannot
                    // tell which gesture is still pending.
                    if (showError != null) {
                        if (!isRefresh && pageNo > 0) {
                            pageNo -= 1
                        }
                        smartRefresh.finishRefresh()
                        smartRefresh.finishLoadMore()
                        stopAnimation()
                    }
                }
            })
        }

        mViewModel?.run {
            // showType selects which action finished. Cases 1, 3 and 5 change local state only
            // once showProgress is false. They find their row through the adapter's own
            // clickPosition, not this fragment's field.
            uiModel?.observe(this@FgRecommendDyn, Observer {
                it.run {
                    when (showType) {
                        1 -> {// 收藏
                            if (!showProgress) {
                                // Only the tapped item's collectStatus is flipped between 0 and 1.
                                // Its dynamicId is then passed on with type 0 so the siblings flip
                                // the same item.
                                var dynId = adapter!!.dataList!![adapter!!.clickPosition].dynamicId
                                if (adapter!!.dataList!![adapter!!.clickPosition].collectStatus == 0) {
                                    adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 1
                                    showToast("已收藏")
                                } else {
                                    adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 0
                                    showToast("已取消")
                                }
                                updateChildDynStatus(0, dynId)
                            }
                        }
                        3 -> {// 关注
                            if (!showProgress) {
                                // Follow state belongs to a user, so every item with the same
                                // userId is flipped. The toast reads the tapped item after the
                                // flip: 1 means now followed.
                                var followUserId = adapter!!.dataList!![adapter!!.clickPosition].userId
                                for (square in adapter!!.dataList!!) {
                                    if (followUserId == square.userId) {
                                        if (square.follow == 0) {
                                            square.follow = 1
                                        } else {
                                            square.follow = 0
                                        }
                                    }
                                }
                                if (adapter!!.dataList!![adapter!!.clickPosition].follow == 0) {
                                    showToast("已取关")
                                } else {
                                    showToast("已关注")
                                }
                                // A userId, not a dynamicId, is passed here; syncFollow compares
                                // it against userId.
                                updateChildDynStatus(1, followUserId)
                            }
                        }
                        5 -> {// 点赞
                            if (!showProgress) {
                                // The first item with this dynamicId is flipped. With good 7 and
                                // goodStatus 0, the result is goodStatus 1 and good 8. The row is
                                // redrawn through setFabulous on its holder instead of being
                                // rebound.
                                var dynId = adapter!!.dataList!![adapter!!.clickPosition].dynamicId
                                for (square in adapter!!.dataList!!) {
                                    if (dynId == square.dynamicId) {
                                        if (square.goodStatus == 0) {
                                            square.goodStatus = 1
                                            square.good += 1
                                        } else {
                                            square.goodStatus = 0
                                            square.good -= 1
                                        }
                                        mHolder = recyclerView.findViewHolderForLayoutPosition(
                                            adapter!!.clickPosition
                                        ) as SquareNewAdapter.SquareViewHolder?
                                        mHolder?.setFabulous(square, mHolder!!.itemView, true)
                                        break
                                    }
                                }
                                updateChildDynStatus(2, dynId)
                            }
                        }
                        // Unlike the other cases this branch does not check showProgress. It
                        // removes every item whose userId equals operation?.id.
                        2 -> {// 屏蔽
                            run {
                                // Removal goes through the iterator, because removing from the
                                // list inside a for loop would throw
                                // ConcurrentModificationException.
                                val iterator = adapter!!.dataList!!.iterator() as MutableIterator<SquareModel>
                                while (iterator.hasNext()) {
                                    val square = iterator.next()
                                    if (square.userId == operation?.id) {
                                        iterator.remove()
                                    }
                                }
                                // A full refresh is used because the removed rows may be scattered
                                // through the list.
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                    if (showError != null) {

                    }
                }
            })
        }
    }

    // After the base handling, the message is logged when present; a null message logs nothing.
    override fun onError(e: Throwable) {
        super.onError(e)
        e.message?.let { loge(it) }
    }

    /**
     * 更新其余界面相同 Dyn 的状态
     * @param type 0:收藏 1:关注 2:点赞
     * @param dynId Dyn id
     */
    fun updateChildDynStatus(type: Int, dynId: Long) {
        // The parent must be FgSquare, with FgNewsetDyn at index 1 and FgFollowedDyn at index 2 of
        // its fragments. Any other parent or order throws ClassCastException. The sync methods
        // flip sibling values rather than copying this list's value, so the lists stay equal only
        // if they matched before.
        val fgSquare = (parentFragment as FgSquare)
        val fragments = fgSquare.fragments
        val newsetDyn = fragments[1] as FgNewsetDyn
        val followedDyn = fragments[2] as FgFollowedDyn

        when (type) {
            0 -> {// 收藏
                syncStore(dynId, newsetDyn, followedDyn)
            }
            1 -> {// 关注
                syncFollow(dynId, newsetDyn, followedDyn)
            }
            2 -> {// 点赞
                syncGood(dynId, newsetDyn, followedDyn)
            }
        }
    }

    // In each sibling only the first item with a matching dynamicId has its collectStatus flipped.
    // A sibling whose adapter or list is still null is skipped. No notify is sent, so visible rows
    // show the change only when they are rebound.
    private fun syncStore(dynId: Long, newsetDyn: FgNewsetDyn, followedDyn: FgFollowedDyn) {
        if (newsetDyn.adapter != null && newsetDyn.adapter?.dataList != null) {
            for (square in newsetDyn.adapter?.dataList!!) {
                if (square.dynamicId == dynId) {
                    if (square.collectStatus == 0) {
                        square.collectStatus = 1
                    } else {
                        square.collectStatus = 0
                    }
                    break
                }
            }
        }

        if (followedDyn.adapter != null && followedDyn.adapter?.dataList != null) {
            for (square in followedDyn.adapter?.dataList!!) {
                if (square.dynamicId == dynId) {
                    if (square.collectStatus == 0) {
                        square.collectStatus = 1
                    } else {
                        square.collectStatus = 0
                    }
                    break
                }
            }
        }
    }

    // dynId holds a userId here. Every matching item is flipped, with no break, because one user
    // can have several items. No notify is sent.
    private fun syncFollow(dynId: Long, newsetDyn: FgNewsetDyn, followedDyn: FgFollowedDyn) {
        if (newsetDyn.adapter != null && newsetDyn.adapter?.dataList != null) {
            for (square in newsetDyn.adapter!!.dataList!!) {
                if (dynId == square.userId) {
                    if (square.follow == 0) {
                        square.follow = 1
                    } else {
                        square.follow = 0
                    }
                }
            }
        }

        if (followedDyn.adapter != null && followedDyn.adapter?.dataList != null) {
            for (square in followedDyn.adapter?.dataList!!) {
                if (square.userId == dynId) {
                    if (square.follow == 0) {
                        square.follow = 1
                    } else {
                        square.follow = 0
                    }
                }
            }
        }
    }

    // The first matching item in each sibling has goodStatus flipped and good moved by one, then
    // only that row is notified at its index.
    private fun syncGood(dynId: Long, newsetDyn: FgNewsetDyn, followedDyn: FgFollowedDyn) {
        if (newsetDyn.adapter != null && newsetDyn.adapter?.dataList != null) {
            for (square in newsetDyn.adapter!!.dataList!!) {
                if (dynId == square.dynamicId) {
                    if (square.goodStatus == 0) {
                        square.goodStatus = 1
                        square.good += 1
                    } else {
                        square.goodStatus = 0
                        square.good -= 1
                    }
                    newsetDyn.adapter?.run {
                        notifyItemChanged(newsetDyn.adapter?.dataList!!.indexOf(square))
                    }
                    break
                }
            }
        }

        if (followedDyn.adapter != null && followedDyn.adapter?.dataList != null) {
            for (square in followedDyn.adapter!!.dataList!!) {
                if (dynId == square.dynamicId) {
                    if (square.goodStatus == 0) {
                        square.goodStatus = 1
                        square.good += 1
                    } else {
                        square.goodStatus = 0
                        square.good -= 1
                    }
                    followedDyn.adapter?.run {
                        notifyItemChanged(followedDyn.adapter?.dataList!!.indexOf(square))
                    }
                    break
                }
            }
        }
    }

    // The loading view is shown while its animation plays; stopAnimation both stops and hides it.
    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    // Refresh resets pageNo to 0; load-more increments it before requesting. When offline, the
    // header or footer is closed at once, a toast is shown, and pageNo is left unchanged.
    private fun refreshData() {
        smartRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    isRefresh = true
                    pageNo = 0
                    mViewModel?.getSquare(pageNo)
                } else {
                    smartRefresh.finishRefresh()
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
        smartRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    isRefresh = false
                    pageNo += 1
                    mViewModel?.getSquare(pageNo)
                } else {
                    smartRefresh.finishLoadMore()
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    // activity!! throws if the fragment is not attached. The adapter gets this fragment as its
    // more, like and video listener.
    private fun initSquareRecycler() {
        adapter = SquareNewAdapter(activity!!)
        adapter!!.apply {
            setExpertShow(true)
            setPositionNum(0)
            setListener(this@FgRecommendDyn)
            setFabulousListener(this@FgRecommendDyn)
            setLoadVideoUrlListener(this@FgRecommendDyn)
        }

        recyclerView?.setHasFixedSize(true)
        // With no item animator, notifyItemChanged redraws a row without the default change
        // animation.
        recyclerView?.itemAnimator = null
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapter
        // The tapped position is kept in clickPosition so a later delete event from the detail
        // screen can remove that row.
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                clickPosition = position
                RouteManager.getInstance().toActDynDetails(
                    activity!!,
                    1000,
                    adapter?.dataList!![position].dynamicId,
                    adapter?.dataList!![position],
                    false
                )
            }

            override fun onLongItemClick(view: View?, position: Int) {

            }
        })
    }

    // The static LiveData outlive this fragment, so this observer is detached from each one here.
    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }

    // Events from other screens arrive here and are told apart by type; each applies to items in
    // this fragment's list only.
    override fun onChanged(t: Any?) {
        when (t) {
            is ShieldUserDynModel -> {
                run {
                    val iterator = adapter!!.dataList!!.iterator() as MutableIterator<SquareModel>
                    while (iterator.hasNext()) {
                        val square = iterator.next()
                        if (square.userId == t.userId) {
                            iterator.remove()
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
            is SquareModel -> {
                run {
                    for (square in adapter!!.dataList!!) {
                        if (square.dynamicId == t.dynamicId) {
                            square.run {
                                good = t.good
                                goodStatus = t.goodStatus
                                comment = t.comment
                            }
                            val indexOf = adapter!!.dataList!!.indexOf(square)
                            adapter!!.notifyItemChanged(indexOf)
                            break
                        }
                    }
                }
            }
            is DelDynamicLModel -> {
                // Removes the row last opened in details, relying on clickPosition still pointing
                // at it.
                adapter!!.remove(clickPosition)
            }
            is DynDetailModel -> {
                // Type 0 sets follow to followUserStatus on every item by that user. Type 1 sets
                // collectStatus on the first matching item and returns. Neither notifies the
                // adapter, so visible rows change on their next bind.
                when (t.type) {
                    0 -> {
                        val dataList = adapter!!.dataList!!
                        for (i in dataList.indices) {
                            if (dataList[i].userId == t.id) {
                                dataList[i].follow = t.followUserStatus
                            }
                        }
                    }
                    1 -> {
                        val dataList = adapter!!.dataList!!
                        for (i in dataList.indices) {
                            if (dataList[i].dynamicId == t.dynId) {
                                dataList[i].collectStatus = t.collectStatus
                                return
                            }
                        }
                    }
                }
            }
            is ShareDataModel -> {
                run {
                    for (square in adapter!!.dataList!!) {
                        if (square.dynamicId == t.dynId) {
                            square.resend += 1
                            val indexOf = adapter!!.dataList!!.indexOf(square)
                            adapter!!.notifyItemChanged(indexOf)
                            break
                        }
                    }
                }
            }
            is EditDynContentModel -> {
                run {
                    for (square in adapter!!.dataList!!) {
                        if (square.dynamicId == t.dynId) {
                            square.content = t.content
                            val indexOf = adapter!!.dataList!!.indexOf(square)
                            adapter!!.notifyItemChanged(indexOf)
                            break
                        }
                    }
                }
            }
        }
    }

    // Only a click on the view with id editText is handled; it opens search.
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.editText -> RouteManager.getInstance().toActSearch(activity!!)
        }
    }


    // The tapped view's screen position and size are passed along with the video. A view at x 40,
    // y 600, sized 320 by 180, gives left 40, top 600, width 320 and height 180. A one-element
    // list with mediaType 2 goes to BrowseMediaActivity.
    private fun loadAndSendVideo(videoModel: Video, view: View) {
        var mediaInfoModel = MediaInfoModel()

        val location: IntArray = IntArray(2)
        view.getLocationOnScreen(location)

        mediaInfoModel.left = location[0]
        mediaInfoModel.top = location[1]
        mediaInfoModel.width = view.width
        mediaInfoModel.height = view.height

        mediaInfoModel.videoId = (videoModel.videoId)
        mediaInfoModel.mediaType = 2
        var mediaList = arrayListOf<MediaInfoModel>()
        mediaList.add(mediaInfoModel)
        BrowseMediaActivity.startBrowseActivity(
            activity!!,
            2,
            1,
            0,
            0,
            mediaList
        )
    }

    // Each of the five static LiveData observed in initListener is cleared here.
    private fun clearLiveData() {
        ActDynDetails.shieldUserDynModelLiveData.clearLiveData()
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        ActDynDetails.squareModelLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
    }

    // Mirrors initListener: the same five LiveData, each detached from this observer.
    private fun removeObserver() {
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.shieldUserDynModelLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    // The item's user, dynamic, follow and collect values are copied into a DynOperationModel for
    // the bottom sheet. Follow, shield and store call the view model only when the network is
    // available. Offline they do nothing, with no toast.
    override fun operationMore(position: Int) {
        val id = adapter!!.dataList!![position].userId
        val dynId = adapter!!.dataList!![position].dynamicId
        val follow = adapter!!.dataList!![position].follow
        val collectStatus = adapter!!.dataList!![position].collectStatus
        val square = adapter!!.dataList!![position]
        var operationModel = DynOperationModel(
            id,
            dynId,
            0,
            follow,
            collectStatus,
            false,
            square
        )
        var sheet = FgDynSheet()
        sheet.showBottomDialog(operationModel, activity!!)
        sheet.setListener(object : OnDynOperationListener {
            override fun follow(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
                }
            }

            override fun share(operationModel: DynOperationModel) {
                RouteManager.getInstance().toDynShareActivity(
                    activity!!,
                    operationModel.mSquareModel
                )
            }

            override fun shield(operationModel: DynOperationModel) {
                // operation is stored before the network check, so the showType 2 result can find
                // which user to remove.
                this@FgRecommendDyn.operation = operationModel
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.shieldDyn(operationModel.id, 1)
                }
            }

            override fun report(operationModel: DynOperationModel) {
                RouteManager.getInstance()
                    .toReportActivity(
                        activity!!,
                        operationModel.dynId,
                        2
                    )
            }

            override fun store(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
                }
            }
        })
    }

    // Asks for a like (status 1) when goodStatus is 0 and an unlike (status 0) otherwise. The
    // local count changes only when uiModel reports showType 5.
    override fun fabulous(position: Int) {
        val square = adapter!!.dataList!![position]
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            var status = 1
            if (square.goodStatus != 0) { // 取消点赞
                status = 0
            }
            mViewModel?.fabulousDyn(square.dynamicId, status)
        }
    }

    override fun superFabulous(position: Int, view: View) {

    }

    // Keeps the video and view, then opens the media browser for it.
    override fun loadVideoUrl(video: Video, view: View) {
        this@FgRecommendDyn.video = video
        videoView = view
        loadAndSendVideo(video, view)
    }

    // Loads the current pageNo, which is 0 on the first lazy load. Offline, it hides the loader
    // and shows the no-network prompt.
    override fun onLazyLoad() {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getSquare(pageNo)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    // Retry from the prompt: the prompt is hidden and the loader is started before the network is
    // checked, and both are undone when offline.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getSquare(pageNo)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    // Page timing starts on resume and ends on pause, both keyed by the fragment's simple class
    // name.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this::class.java.simpleName)
    }
}
