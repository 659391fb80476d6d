/*
 * Shows the full result list for one search category, chosen by the "searchType" extra: 1 builds a
 * circle list, 2 a user list and 3 a post list, each wrapped in a LuRecyclerViewAdapter. initData
 * reads the extras, builds the matching adapter, starts the loading animation and asks
 * SearchViewModel for results. The observers registered in startObserve either fill that adapter
 * or show a no-data prompt. For posts, adapter callbacks send follow, collect, like and super-like
 * requests; uiModelLiveData then updates the row at squareAdapter.clickPosition. Shared LiveData
 * owned by the detail, share and edit screens is cleared, observed and later removed here, so
 * changes made on those screens reach rows matched by id.
 */
package com.privetor.yidian.ui.search

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SearchCircleListAdapter
import com.privetor.yidian.adapter.SearchTypeUserListAdapter
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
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
import com.privetor.yidian.model.viewmodel.SearchViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.longToast
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.act_search_type_list.*
import java.util.ArrayList

/**
 * The activity is its own Observer<Any>, so one onChanged handles every shared LiveData payload,
 * dispatching on its runtime type.
 */
class SearchTypeListActivity : BaseVMActivity<SearchViewModel>(), OnLazyClickListener,
    Observer<Any>, OnDynMoreListener, OnFabulousListener, OnLoadVideoUrlListener {

    /**
     * Stays 0 if the intent has no "searchType"; then no branch in initRecycler or initData
     * matches, so no adapter is built and no request is sent.
     */
    private var searchType: Int = 0
    private var searchContent: String? = null

    /**
     * Wrapper that the RecyclerView actually holds; it wraps whichever one of the three typed
     * adapters initRecycler created.
     */
    private var mLRecyclerViewAdapter: LuRecyclerViewAdapter? = null
    /**
     * Only the adapter matching searchType is created; the other two stay null for the life of the
     * activity.
     */
    private var squareAdapter: SquareNewAdapter? = null
    private var userAdapter: SearchTypeUserListAdapter? = null
    private var circleAdapter: SearchCircleListAdapter? = null
    /**
     * Holds the last DynOperationModel received through onChanged with isDetail false.
     */
    private var operationModel: DynOperationModel? = null
    /**
     * Set together with videoView in loadVideoUrl.
     */
    private var video: Video? = null
    /**
     * Read with !! when uiModelLiveData delivers a Video, so loadVideoUrl must have run before any
     * such response arrives.
     */
    private var videoView: View? = null

    override fun getLayoutResId(): Int = R.layout.act_search_type_list

    override fun initView() {
        setStatusBar()
    }

    override fun initData() {
        searchType = intent.getIntExtra("searchType", 0)
        searchContent = intent.getStringExtra("searchContent")

        // Must come after searchType is read, because initRecycler branches on it to pick the
        // adapter.
        initRecycler()

        startAnimation()

        // Each branch sets the title and sends the first request with 100 as the second argument;
        // onRefreshWorkPrompt repeats the same requests with 20.
        when (searchType) {
            1 -> {
                title_tv.text = "相关圈子"
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    // searchContent is dereferenced with !!, so the launching intent must carry
                    // "searchContent" whenever searchType is 1, 2 or 3.
                    mViewModel?.getSearchCircle((searchContent!!), 100)
                } else {
                    // Without a network, the spinner is hidden and the base class's no-network
                    // prompt is shown; a retry from that prompt goes through onRefreshWorkPrompt.
                    stopAnimation()
                    showNoNetWork()
                }

            }
            2 -> {
                title_tv.text = "相关用户"
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    mViewModel?.getSearchUser((searchContent!!), 100)
                } else {
                    stopAnimation()
                    showNoNetWork()
                }
            }
            3 -> {
                title_tv.text = "相关动态"
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    mViewModel?.getSearchDyn(searchContent!!, 100)
                } else {
                    stopAnimation()
                    showNoNetWork()
                }
            }
        }
    }

    override fun initListener() {
        ivBack.setOnClickListener(this)

        // Cleared before observing because a LiveData hands its current value to a new observer at
        // once; otherwise a result left over from an earlier screen would be applied here.
        // delDynLiveData is observed without being cleared.
        ActDynDetails.squareModelLiveData.clearLiveData()
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()

        // All five sources use this activity as the observer, so every payload lands in
        // onChanged(Any?).
        DynShareActivity.shareDataLiveData.observe(this, this)
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.delDynLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
    }

    /**
     * Retry path from the prompt: it hides the prompt, restarts the spinner and resends the
     * request for the current searchType. The title is not touched because initData has already
     * set it.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()

        when (searchType) {
            1 -> {
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    mViewModel?.getSearchCircle((searchContent!!), 20)
                } else {
                    stopAnimation()
                    showNoNetWork()
                }
            }
            2 -> {
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    mViewModel?.getSearchUser((searchContent!!), 20)
                } else {
                    stopAnimation()
                    showNoNetWork()
                }
            }
            3 -> {
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    mViewModel?.getSearchDyn(searchContent!!, 20)
                } else {
                    stopAnimation()
                    showNoNetWork()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches this activity from the same five shared LiveData objects that initListener
        // attached it to.
        ActDynDetails.squareModelLiveData.removeObserver(this)
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.delDynLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    private fun setStatusBar() {
        // The bar is kept in the base class field mImmersionBar. titleBar(toolbar) makes room for
        // the status bar above the toolbar, and statusBarDarkFont gives the status bar dark icons
        // and text.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(toolbar)?.init()
    }

    private fun startAnimation() {
        // Shown while a request is pending; every success, empty and error path in the observers
        // ends by calling stopAnimation.
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    private fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    /**
     * Builds exactly one typed adapter for searchType and gives it a click handler. Each handler
     * reads dataList[position] from its own adapter, so positions are indexes into that list.
     */
    private fun initRecycler() {
        when (searchType) {
            1 -> {
                circleAdapter = SearchCircleListAdapter(this)
                mLRecyclerViewAdapter = LuRecyclerViewAdapter(circleAdapter)
                circleAdapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(holder: BaseBindingViewHolder?, v: View?, position: Int) {
                        // The event is recorded with the circle id and 1 before navigating to the
                        // circle's detail screen.
                        UMengStatisticsUtils.eventFromCircle(circleAdapter?.dataList!![position].circleId, 1)
                        RouteManager.instance.toActCircleDetail(this@SearchTypeListActivity, circleAdapter?.dataList!![position].circleId)
                    }

                    override fun onLongItemClick(v: View?, position: Int) {

                    }

                })
            }
            2 -> {
                userAdapter = SearchTypeUserListAdapter(this)
                mLRecyclerViewAdapter = LuRecyclerViewAdapter(userAdapter)
                userAdapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(holder: BaseBindingViewHolder?, v: View?, position: Int) {
                        RouteManager.instance.toUserDetail(this@SearchTypeListActivity, userAdapter?.dataList!![position].userId)
                    }

                    override fun onLongItemClick(v: View?, position: Int) {

                    }

                })
            }
            3 -> {
                squareAdapter = SquareNewAdapter(this)
                squareAdapter?.setPositionNum(0)
                // Routes the post adapter's callbacks to this activity: the "more" action goes to
                // operationMore, likes to fabulous and superFabulous, and video taps to
                // loadVideoUrl.
                squareAdapter?.setListener(this)
                squareAdapter?.setFabulousListener(this)
                squareAdapter?.setLoadVideoUrlListener(this)
                mLRecyclerViewAdapter = LuRecyclerViewAdapter(squareAdapter)
                squareAdapter?.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(holder: BaseBindingViewHolder?, v: View?, position: Int) {
                        // Opens the post's details with null and false as the last two arguments.
                        // Changes made there come back through the ActDynDetails LiveData observed
                        // in initListener.
                        RouteManager.instance.toActDynDetails(
                            this@SearchTypeListActivity,
                            squareAdapter?.dataList!![position].dynamicId,
                            null,
                            false
                        )
                    }

                    override fun onLongItemClick(v: View?, position: Int) {

                    }

                })
            }
        }

        search_recycler.setHasFixedSize(true)
        // With no item animator, the notifyItemChanged calls in onChanged redraw rows in place
        // without change animations.
        search_recycler.itemAnimator = null
        search_recycler.layoutManager = LinearLayoutManager(this)
        search_recycler.adapter = mLRecyclerViewAdapter
        // Paging is switched off, so the list shows only what a single request returns.
        search_recycler.setLoadMoreEnabled(false)
    }

    override fun providerVMClass(): Class<SearchViewModel>? {
        return SearchViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()

        // Every typed observer treats its result the same way: a non-empty list replaces the
        // adapter's data, an empty list shows the "no search" prompt, and an error shows a long
        // toast. Each path stops the spinner.
        mViewModel?.uiCircleModel?.observe(this, object : Observer<SearchViewModel.CircleUIModel> {
            override fun onChanged(uiCircleModel: SearchViewModel.CircleUIModel) {
                uiCircleModel.showSuccess?.let {
                    if (it.isNotEmpty()){
                        // !! relies on searchType 1 having created circleAdapter; only the type-1
                        // request feeds this LiveData.
                        circleAdapter!!.dataList = it
                    } else {
                        showNoData(getString(R.string.txt_no_search), R.mipmap.ic_no_search)
                    }
                    stopAnimation()
                }

                uiCircleModel.showError?.let {
                    stopAnimation()
                    longToast(it)
                }
            }
        })

        mViewModel?.uiDynModel?.observe(this, object : Observer<SearchViewModel.DynUIModel> {
            override fun onChanged(uiDynModel: SearchViewModel.DynUIModel) {
                uiDynModel.showSuccess?.let {
                    if (it.isNotEmpty()){
                        hidePrompt()
                        // hidePrompt first clears any no-network or no-data prompt left from an
                        // earlier attempt before the rows are shown.
                        squareAdapter!!.dataList = it
                    } else {
                        showNoData(getString(R.string.txt_no_search), R.mipmap.ic_no_search)
                    }
                    stopAnimation()
                }

                uiDynModel.showError?.let {
                    longToast(it)
                    stopAnimation()
                }
            }
        })

        mViewModel?.uiUserModel?.observe(this, object : Observer<SearchViewModel.UserUIModel> {
            override fun onChanged(uiUserModel: SearchViewModel.UserUIModel) {
                uiUserModel.showSuccess?.let {
                    if (it.isNotEmpty()){
                        hidePrompt()
                        userAdapter!!.dataList = it
                    } else {
                        showNoData(getString(R.string.txt_no_search), R.mipmap.ic_no_search)
                    }
                    stopAnimation()
                }

                uiUserModel.showError?.let {
                    longToast(it)
                    stopAnimation()
                }
            }
        })

        // Handles results of the post actions. A Video success opens the player at once; every
        // other result is matched on showType, and each case acts only once showProgress is false,
        // meaning the request has finished.
        mViewModel?.uiModelLiveData?.observe(this, object : Observer<BaseViewModel.UIModel> {
            override fun onChanged(uiModel: BaseViewModel.UIModel) {
                if (uiModel.showSuccess is Video) {
                    // Uses the cover view stored by loadVideoUrl, so the opening animation starts
                    // from the tapped cover's bounds.
                    loadAndSendVideo(uiModel.showSuccess, videoView!!)
                    return
                }

                when (uiModel.showType) {
                    // 收藏
                    1 -> {
                        if (!uiModel.showProgress) {
                            // Toggles the collect state of the clicked row: a status of 0 becomes
                            // 1, and any other value becomes 0. The toast follows the new state.
                            if (squareAdapter!!.dataList!![squareAdapter!!.clickPosition].collectStatus == 0) {
                                squareAdapter!!.dataList!![squareAdapter!!.clickPosition].collectStatus = 1
                                showToast("已收藏")
                            } else {
                                squareAdapter!!.dataList!![squareAdapter!!.clickPosition].collectStatus = 0
                                showToast("已取消")
                            }
                        }
                    }
                    // 关注
                    3 -> {
                        if (!uiModel.showProgress) {
                            // followBean is the same object as one of the list items, so the loop
                            // below also flips it. For example, follow 1 is flipped to 0 by the
                            // loop, and the check below then shows the unfollow toast.
                            val followBean = squareAdapter!!.dataList!![squareAdapter!!.clickPosition]

                            // Every row by the same userId is flipped, so several posts by one
                            // author show the same follow state.
                            for (item: SquareModel in squareAdapter!!.dataList!!) {
                                if (followBean!!.userId == item.userId) {

                                    if (item.follow == 0) {
                                        item.follow = 1
                                    } else {
                                        item.follow = 0
                                    }
                                }
                            }

                            if (followBean.follow == 0) {
                                showToast("已取关")
                            } else {
                                showToast("已关注")
                            }
                        }
                    }
                    // 点赞
                    5 -> {
                        if (!uiModel.showProgress) {
                            val fabulousBean = squareAdapter!!.dataList!![squareAdapter!!.clickPosition]

                            // Updates the first row with the clicked post's dynamicId. goodStatus
                            // 0 becomes 1 and the count rises; any other status becomes 0 and the
                            // count falls. For example, good 5 with status 0 becomes good 6 with
                            // status 1.
                            for (item: SquareModel in squareAdapter!!.dataList!!) {
                                if (fabulousBean!!.dynamicId == item.dynamicId) {
                                    if (item.goodStatus == 0) {
                                        item.goodStatus = 1
                                        item.good = (item.good + 1)
                                    } else {
                                        item.goodStatus = 0
                                        item.good = (item.good - 1)
                                    }
                                    // findViewHolderForLayoutPosition returns null when the row is
                                    // off screen; then only the data changes, and the row shows it
                                    // when next bound.
                                    val viewHolder = search_recycler.findViewHolderForLayoutPosition(squareAdapter!!.clickPosition) as? SquareNewAdapter.SquareViewHolder
                                    if (viewHolder != null) {
                                        viewHolder.setFabulous(item, viewHolder.itemView, true)
                                    }
                                    // Returning after the first match stops the loop and skips the
                                    // rest of the observer.
                                    return
                                }

                            }
                        }
                    }
                    // 超级点赞
                    7 -> {
                        if (!uiModel.showProgress) {
                            val fabulousBean = squareAdapter!!.dataList!![squareAdapter!!.clickPosition]

                            // A super-like raises the count only when the post was not liked
                            // before, and always sets goodStatus to 2. For example, good 5 with
                            // status 0 becomes 6 with status 2, while good 5 with status 1 stays 5
                            // with status 2.
                            for (item: SquareModel in squareAdapter!!.dataList!!) {
                                if (fabulousBean!!.dynamicId == item.dynamicId) {
                                    if (item.goodStatus == 0) {
                                        item.good = (item.good + 1)
                                    }
                                    item.goodStatus = 2
                                    val viewHolder = search_recycler.findViewHolderForLayoutPosition(squareAdapter!!.clickPosition) as? SquareNewAdapter.SquareViewHolder
                                    if (viewHolder != null) {
                                        viewHolder.setFabulous(item, viewHolder.itemView, true)
                                    }
                                    return
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onLazyClick(v: View) {
        // Only the back button is registered with this listener, and it closes the screen.
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

    /**
     * Applies changes made on other screens to the post list. Each branch finds rows by id in
     * squareAdapter.dataList; when no row matches, nothing changes. The null checks make these
     * branches do nothing when the list holds circles or users.
     */
    override fun onChanged(data: Any?) {
        when(data) {
            is ShareDataModel -> {
                if (squareAdapter != null && squareAdapter!!.dataList != null) {
                    if (squareAdapter!!.dataList!!.isNotEmpty()) {
                        for (item in squareAdapter!!.dataList!!) {
                            if (item.dynamicId == data.dynId) {
                                // Each share event adds one to the matched post's resend count;
                                // the row is then redrawn at its index in dataList.
                                item.resend += 1

                                squareAdapter!!.notifyItemChanged(squareAdapter!!.dataList!!.indexOf(item))
                                return
                            }
                        }
                    }
                }
            }

            is SquareModel -> {
                if (squareAdapter != null && squareAdapter?.dataList != null) {
                    for (item in squareAdapter?.dataList!!) {
                        if (item.dynamicId == data.dynamicId) {
                            // Copies the like count, like state and comment count from the details
                            // screen onto the matching row.
                            item.good = data.good
                            item.goodStatus = data.goodStatus
                            item.comment = data.comment

                            squareAdapter?.notifyItemChanged(squareAdapter!!.dataList!!.indexOf(item))
                            return
                        }
                    }
                }
            }

            is DelDynamicLModel -> {
                if (squareAdapter != null && squareAdapter!!.dataList != null) {
                    if (squareAdapter!!.dataList!!.isNotEmpty()) {
                        for (item in squareAdapter!!.dataList!!) {
                            if (item.dynamicId == data.dynId) {
                                // The matched post is removed from the list by its index once it
                                // has been deleted elsewhere.
                                squareAdapter!!.remove(squareAdapter!!.dataList!!.indexOf(item))
                                return
                            }
                        }
                    }
                }
            }

            is DynDetailModel -> {
                // Type 0 sets the follow state on every row whose userId equals data.id, without
                // redrawing any row. Type 1 sets the collect state on the first row with the same
                // dynId and then returns.
                when(data.type) {
                    // 关注
                    0 -> {
                        if (squareAdapter != null && squareAdapter!!.dataList != null) {
                            if (squareAdapter!!.dataList!!.isNotEmpty()) {
                                for (i in 0 until squareAdapter!!.dataList!!.size) {
                                    if (squareAdapter!!.dataList!![i].userId == data.id) {
                                        squareAdapter!!.dataList!![i].follow = data.followUserStatus
                                    }
                                }
                            }
                        }
                    }

                    // 收藏
                    1 -> {
                        if (squareAdapter != null && squareAdapter!!.dataList != null) {
                            if (squareAdapter!!.dataList!!.isNotEmpty()) {
                                for (i in 0 until squareAdapter!!.dataList!!.size) {
                                    if (squareAdapter!!.dataList!![i].dynamicId == data.dynId) {
                                        squareAdapter!!.dataList!![i].collectStatus = data.collectStatus
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }

            is DynOperationModel -> {
                // Payloads with isDetail set are ignored here. Type 0 follows, 1 collects, 2
                // shields with id and 1, and 3 opens the report screen with dynId and 2. The
                // network actions are skipped silently when offline.
                if (!data.isDetail) {
                    operationModel = data

                    when(data.type) {
                        // 关注
                        0 -> {
                            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                                mViewModel?.followUser(data.id, data.followUserStatus)
                            }
                        }

                        // 收藏
                        1 -> {
                            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                                mViewModel?.collectDyn(data.dynId, data.collectStatus)
                            }
                        }

                        // 屏蔽
                        2 -> {
                            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                                mViewModel?.shieldDyn(data.id, 1)
                            }
                        }

                        // 举报
                        3 -> {
                            RouteManager.instance.toReportActivity(this, data.dynId, 2)
                        }
                    }

                }
            }

            is EditDynContentModel -> {
                if (squareAdapter != null && squareAdapter?.dataList != null) {
                    if (squareAdapter!!.dataList!!.isNotEmpty()) {
                        for (item in squareAdapter!!.dataList!!) {
                            if (item.dynamicId == data.dynId) {
                                item.content = data.content

                                squareAdapter?.notifyItemChanged(squareAdapter!!.dataList!!.indexOf(item))
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载视频资源，并发送视频页面
     *
     * @param videoModel 视频信息
     * @param view 视频封面View
     */
    private fun loadAndSendVideo(videoModel: Video, view: View) {
        // Packs the cover's on-screen bounds and the video id into one MediaInfoModel, which the
        // browse screen receives as a one-item list.
        val model = MediaInfoModel()
        // location[0] and location[1] receive the view's x and y on screen. Together with its width
        // and height, they give the cover's on-screen bounds.
        val location = IntArray(2) // 拿到View在屏幕中的位置
        view.getLocationOnScreen(location)
        model.left = location[0]
        model.top = location[1]
        model.width = view.width
        model.height = view.height
        model.videoId = videoModel.videoId
        model.mediaType = 2

        val list = ArrayList<MediaInfoModel>()
        list.add(model)

        //开始打开播放视频的页面
        BrowseMediaActivity.startBrowseActivity(mContext, 2, 1, 0, 0, list)
    }

    /**
     * 点击更多
     */
    override fun operationMore(position: Int) {
        // Builds the sheet's model from the row at position: its userId, dynamicId, 0, follow,
        // collectStatus, false and the row itself. The results of these requests arrive in
        // uiModelLiveData, which uses squareAdapter.clickPosition rather than this position.
        val model = DynOperationModel(
            squareAdapter!!.dataList!![position].userId,
            squareAdapter!!.dataList!![position].dynamicId,
            0,
            squareAdapter!!.dataList!![position].follow,
            squareAdapter!!.dataList!![position].collectStatus,
            false,
            squareAdapter?.dataList!![position])

        val fgDynSheet = FgDynSheet()
        // The sheet is shown first, and its listener is attached afterwards on the same instance.
        fgDynSheet.showBottomDialog(model, this)
        fgDynSheet.setListener(object : OnDynOperationListener {
            override fun follow(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
                }
            }

            override fun share(operationModel: DynOperationModel) {
                // Opens the share screen with the row. A finished share comes back as a
                // ShareDataModel and raises the row's resend count in onChanged.
                RouteManager.instance.toDynShareActivity(this@SearchTypeListActivity, operationModel.mSquareModel)
            }

            override fun shield(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.shieldDyn(operationModel.id, 1)
                }
            }

            override fun report(operationModel: DynOperationModel) {
                RouteManager.instance.toReportActivity(this@SearchTypeListActivity, operationModel.dynId, 2)
            }

            override fun store(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
                }
            }
        })
    }

    /**
     * 点赞
     *
     * @param position 条目位置
     */
    override fun fabulous(position: Int) {
        // Requests the opposite of the current state: goodStatus 0 sends 1, and any other value,
        // including 2 after a super-like, sends 0. The local count changes only when the result
        // arrives with showType 5.
        val fabulousBean = squareAdapter?.dataList!![position]

        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.fabulousDyn(fabulousBean.dynamicId, if (fabulousBean.goodStatus == 0) 1 else 0)
        }
    }

    /**
     * 超级点赞
     *
     * @param position 条目位置
     * @param view 超级点赞控件
     */
    override fun superFabulous(position: Int, view: View) {
        // A post whose goodStatus is already 2 sends no request, so repeated super-like taps do
        // nothing.
        if (squareAdapter?.dataList!![position].goodStatus != 2) {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                mViewModel?.superFabulousDyn(squareAdapter?.dataList!![position].dynamicId)
            }
        }
    }

    /**
     * 加载视频资源
     *
     * @param video 视频数据
     * @param view 视频封面
     */
    override fun loadVideoUrl(video: Video, view: View) {
        // Both values are stored before the player opens, because a later Video result in
        // uiModelLiveData reads videoView with !!.
        this.video = video
        videoView = view

        loadAndSendVideo(video, view)
    }
}
