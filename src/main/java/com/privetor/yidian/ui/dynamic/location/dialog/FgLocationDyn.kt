/*
 * Shows a paged feed of posts near one location, with a header card for that location that the
 * user can follow or unfollow. Coordinates and a LocationModel come in through the arguments. The
 * header is built in initView, and initData fills it and asks LocationViewModel for page 1.
 * Results come back through two LiveData streams: uiLocationLiveData carries feed pages, and
 * uiModel carries the outcome of like, collect and follow requests, which are applied to the
 * adapter's items in place. The fragment also observes four LiveData holders on other screens, so
 * likes, comments, shares, deletes and follows made there show up in this list.
 */
package com.privetor.yidian.ui.dynamic.location.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.adapter.SquareNewAdapter.SquareViewHolder
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnCancelFollowListener
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnDynOperationListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.model.bean.LocationModel
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynDetailModel
import com.privetor.yidian.model.livedata.DynOperationModel
import com.privetor.yidian.model.livedata.ShareDataModel
import com.privetor.yidian.model.viewmodel.LocationViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.dialog.FgUnFollowLocalDialog
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.recyclerview.LuRecyclerView
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter

/**
 * Besides being the screen, the fragment is the single Observer<Any> registered on the four shared
 * holders, and onChanged tells their events apart by runtime type.
 */
class FgLocationDyn : BaseVMFragment<LocationViewModel>(), OnLazyClickListener, Observer<Any>,
        OnDynMoreListener, OnFabulousListener, OnLoadVideoUrlListener {

    /**
     * Header data; followerStatus and followerNum are changed locally after a follow-location
     * response instead of being fetched again.
     */
    private var locationModel: LocationModel? = null
    /**
     * Holds the post list; all item lookups go through its dataList and clickPosition.
     */
    private var adapter: SquareNewAdapter? = null
    /**
     * Wraps adapter so one header view sits at layout position 0, which puts every data index one
     * below its layout position.
     */
    private var mLRecyclerViewAdapter: LuRecyclerViewAdapter? = null
    private var header: View? = null

    /**
     * Captured in setLocationData so that the showType 5 handler can refresh the follow count and
     * button without looking the views up again.
     */
    private var followNumTv: AppCompatTextView? = null
    private var followIv: AppCompatImageView? = null
    private var followTv: AppCompatTextView? = null

    /**
     * Read only in reLoadData, and copied into locationModel only when it is non-null.
     */
    private var location: String? = null
    private var longitudes: Double? = null
    private var latitudes: Double? = null
    /**
     * Page 1 replaces the list and any later page is appended; it is incremented before a
     * load-more request and decremented again when that request fails.
     */
    private var pageNo = 1
    private val pageSize = 20

    /**
     * Remembered by loadVideoUrl; videoView is force-unwrapped when uiModel emits a Video, so that
     * emission must follow a loadVideoUrl call.
     */
    private var video: Video? = null
    private var videoView: View? = null
    private var operationModel: DynOperationModel? = null

    /**
     * The bundle keys here must match the ones initData reads back.
     */
    fun newInstance(
            longitudes: Double,
            latitudes: Double,
            locationModel: LocationModel
    ): FgLocationDyn {
        val mFgLocationDyn = FgLocationDyn()
        val bundle = Bundle()
        bundle.putDouble("longitudes", longitudes)
        bundle.putDouble("latitudes", latitudes)
        bundle.putSerializable("LocationModel", locationModel)
        mFgLocationDyn.arguments = bundle
        return mFgLocationDyn
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_location_dyn
    }

    override fun initView() {
        setRecycleView()
    }


    private fun setRecycleView() {
        // This fragment is the listener for the more-menu, like and video callbacks, so each row
        // action comes back to one of its overrides.
        adapter = SquareNewAdapter(activity!!)
        adapter!!.setPositionNum(1)
        adapter!!.setListener(this)
        adapter!!.setFabulousListener(this)
        adapter!!.setLoadVideoUrlListener(this)
        // The header can only be added after this wrapper exists, which is why setHeaderView runs
        // last in this method.
        mLRecyclerViewAdapter = LuRecyclerViewAdapter(adapter as SquareNewAdapter)

        // The RecyclerView is looked up again on every access instead of being cached, here and in
        // the observers.
        requireView().findViewById<LuRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<LuRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<LuRecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = true
        requireView().findViewById<LuRecyclerView>(R.id.recyclerView).adapter = mLRecyclerViewAdapter
        // The position passed in is used directly as an index into dataList, both for the id and
        // for the model handed to the details screen.
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                RouteManager.getInstance().toActDynDetails(activity!!, adapter!!.dataList!![position].dynamicId, adapter!!.dataList!![position], false)
            }

            override fun onLongItemClick(view: View?, position: Int) {
            }

        })
        setHeaderView()
    }

    private fun setHeaderView() {
        // Inflated with no parent; it is attached only through the wrapper's header list.
        header = LayoutInflater.from(activity).inflate(R.layout.layout_location_header, null)
        mLRecyclerViewAdapter!!.addHeaderView(header)
    }


    override fun initData() {
        // Bundle.getDouble returns 0.0 for a missing key, but the cast on the model line throws if
        // "LocationModel" is absent.
        longitudes = arguments!!.getDouble("longitudes")
        latitudes = arguments!!.getDouble("latitudes")
        locationModel = arguments!!.getSerializable("LocationModel") as LocationModel

        // The header views are found through header with safe calls, so the labels are only filled
        // if setHeaderView has already run.
        setLocationData(locationModel!!)

        // Requests the first page when online; otherwise the no-network prompt is shown and no
        // request is made.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getLocalDyn(longitudes!!, latitudes!!, pageNo, pageSize)
        } else {
            showNoNetWork()
        }
        // Registers the load-more listener; the pages after the first are requested from there.
        refreshData()
        // Observing a LiveData hands the new observer its current value straight away, so the
        // clearing comes before the observe calls below. delDynLiveData is observed without being
        // cleared first.
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        ActDynDetails.squareModelLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        // Each holder is observed with this fragment as lifecycle owner, and every event is routed
        // to onChanged.
        DynShareActivity.shareDataLiveData.observe(this, this)
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.delDynLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
    }

    /**
     * Retries with the current pageNo rather than resetting it, so a failed first load asks for
     * page 1 again.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getLocalDyn(longitudes!!, latitudes!!, pageNo, pageSize)
        } else {
            showNoNetWork()
        }
    }

    /**
     * The shared LiveData holders outlive this fragment, so this observer is removed from all
     * four here.
     */
    override fun onDestroy() {
        super.onDestroy()
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.delDynLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
    }

    override fun providerVMClass(): Class<LocationViewModel>? {
        return LocationViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // A success always carries the whole page, and pageNo decides whether that page replaces
        // the list or is appended to it.
        mViewModel?.uiLocationLiveData?.observe(this, Observer<LocationViewModel.DynUIModel> {
            it.showSuccess?.let { uiList ->

                if (pageNo == 1) {
                    cancelLoading()

                    if (uiList.isNotEmpty()) {
                        hidePrompt()
                        adapter?.dataList = uiList
                        // refreshComplete is given the number of items received, which ends the
                        // loading state of the LuRecyclerView.
                        requireView().findViewById<LuRecyclerView>(R.id.recyclerView).refreshComplete(uiList.size)
                    } else {
                        // An empty first page shows the empty-state prompt and still calls
                        // refreshComplete(0) so the list stops loading.
                        showNoData(getString(R.string.txt_no_dynmaic), getString(R.string.txt_next_no_dynmaic), R.mipmap.ic_no_dynamic)
                        requireView().findViewById<LuRecyclerView>(R.id.recyclerView).refreshComplete(0)
                    }
                } else {

                    // An empty later page marks the list as having no more data, and this stops
                    // further load-more calls.
                    if (uiList.isNotEmpty()) {
                        adapter?.addAll(uiList)
                        requireView().findViewById<LuRecyclerView>(R.id.recyclerView).refreshComplete(uiList.size)
                    } else {
                        //没有更多了
                        requireView().findViewById<LuRecyclerView>(R.id.recyclerView).setNoMore(true)
                    }
                }
            }

            // Undoing the increment lets the next scroll ask for the same page again; for example,
            // if page 3 fails, pageNo goes back to 2, and load-more sends 3 once more. Page 1 is
            // never decremented.
            it.showError?.let { error ->
                if (pageNo > 1) {
                    pageNo--
                }
                cancelLoading()
                activity?.longToast(error)
            }
        })
        // A Video result opens the player, and any other result is handled according to showType.
        // Every branch acts on adapter.clickPosition, so that index must still point at the item
        // that made the request.
        mViewModel?.uiModel?.observe(this, Observer<BaseViewModel.UIModel> {
            when (val uiSuccess = it.showSuccess) {
                is Video -> {
                    this.loadAndSendVideo(uiSuccess, videoView!!)
                }
                else -> {
                    when (it.showType) {
                        1 -> {
                            // Flips collectStatus between 0 and 1 for the clicked post and shows a
                            // toast that matches the new value.
                            if (adapter!!.dataList!![adapter!!.clickPosition].collectStatus == 0) {
                                adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 1
                                showToast("已收藏")
                            } else {
                                adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 0
                                showToast("已取消")
                            }
                        }
                        3 -> {
                            // Every post by the same author has its follow flag flipped, because
                            // following is per user. The toast reads operationModel after the loop
                            // has run, so it reports the new state; for example, follow 0 becomes
                            // 1 and the second toast is shown.
                            val operationModel = adapter!!.dataList!![adapter!!.clickPosition]

                            for (dataModel in adapter!!.dataList!!) {
                                if (operationModel.userId == dataModel.userId) {
                                    if (dataModel.follow == 0) {
                                        dataModel.follow = 1
                                    } else {
                                        dataModel.follow = 0
                                    }
                                }
                            }

                            if (operationModel.follow == 0) {
                                showToast("已取关")
                            } else {
                                showToast("已关注")
                            }
                        }
                        5 -> {
                            // Flips the location's follow state and adjusts the count; for
                            // example, status 1 with 10 followers becomes status 0 with 9. If
                            // locationModel is null, the unwrap in the else branch throws.
                            if (locationModel != null && locationModel!!.followerStatus == 1) {
                                locationModel?.followerStatus = 0
                                locationModel?.followerNum = locationModel?.followerNum!! - 1
                            } else {
                                locationModel?.followerStatus = 1
                                locationModel?.followerNum = locationModel?.followerNum!! + 1
                            }
                            setFollowStatus(locationModel!!)
                            followNumTv?.text = locationModel?.followerNum.toString() + "人已关注"
                        }
                        // Runs only once showProgress is false. It toggles the like on the first
                        // post with the clicked dynamicId: goodStatus 0 becomes 1 with good+1, and
                        // any other value becomes 0 with good-1.
                        6 -> if (!it.showProgress) {

                            val clickModel = adapter!!.dataList!![adapter!!.clickPosition]
                            for (dataModel in adapter!!.dataList!!) {
                                if (clickModel.dynamicId == dataModel.dynamicId) {
                                    if (dataModel!!.goodStatus == 0) {
                                        dataModel.goodStatus = 1
                                        dataModel.good = dataModel.good + 1
                                    } else {
                                        dataModel.goodStatus = 0
                                        dataModel.good = dataModel.good - 1
                                    }
                                    // The +1 skips the header row: data index 2 is at layout
                                    // position 3. If that row is off screen, the cast gives null
                                    // and only the model is updated.
                                    val viewHolder = requireView().findViewById<LuRecyclerView>(R.id.recyclerView).findViewHolderForLayoutPosition(adapter!!.clickPosition + 1) as? SquareViewHolder
                                    viewHolder?.setFabulous(dataModel, viewHolder.itemView, true)
                                    break
                                }
                            }
                        }
                        // Sets goodStatus to 2 on the first matching post, and counts a like only
                        // if the post was not liked before. For example, good 5 with status 0
                        // becomes 6 with status 2, while good 5 with status 1 stays at 5 and
                        // becomes status 2.
                        7 -> if (!it.showProgress) {

                            val clickModel = adapter!!.dataList!![adapter!!.clickPosition]
                            for (dataModel in adapter!!.dataList!!) {
                                if (clickModel.dynamicId == dataModel.dynamicId) {
                                    if (dataModel!!.goodStatus == 0) {
                                        dataModel.good = dataModel.good + 1
                                    }
                                    dataModel.goodStatus = 2
                                    val viewHolder = requireView().findViewById<LuRecyclerView>(R.id.recyclerView).findViewHolderForLayoutPosition(adapter!!.clickPosition + 1) as? SquareViewHolder
                                    viewHolder?.setFabulous(dataModel, viewHolder.itemView, true)
                                    break
                                }
                            }
                        }
                    }
                }
            }

            // Errors from these actions only end loading and show a toast; no local state is
            // changed.
            it.showError?.let { error ->
                cancelLoading()
                activity?.longToast(error)
            }
        })
    }

    /**
     * Looks up the header views by id each time it is called, and stores the three follow views in
     * fields so other methods can use them later.
     */
    fun setLocationData(locationModel: LocationModel) {
        val headImg = header?.findViewById<AppCompatImageView>(R.id.ic_head_iv)
        val addressTv = header?.findViewById<AppCompatTextView>(R.id.address_tv)
        val addressShortTv = header?.findViewById<AppCompatTextView>(R.id.title_location_tv)
        val readNum = header?.findViewById<AppCompatTextView>(R.id.read_num_tv)
        val articleNum = header?.findViewById<AppCompatTextView>(R.id.article_num_tv)
        followNumTv = header?.findViewById(R.id.follow_num_tv)
        followIv = header?.findViewById(R.id.label_follow_iv)
        followTv = header?.findViewById(R.id.label_follow_tv)

        // Clicks on both follow views go to onLazyClick.
        followIv?.setOnClickListener(this)
        followTv?.setOnClickListener(this)
        //1已关注，0未关注
        if (locationModel.sourceUrl != null) {
            //加载头像
            Glide.with(PriveTorApplication.mContext)
                    .load(OSSUtil.getFullUrl(locationModel.sourceUrl))
                    .apply(GlideUtils.circleAvatarImageRequestOptions)
                    .into(headImg!!)
        }
        // The avatar above is loaded only when sourceUrl is non-null, while these labels are
        // always set.
        addressShortTv?.text = locationModel.location
        addressTv?.text = locationModel.locationDes
        // The counts are turned into text by string concatenation with the suffix.
        readNum?.text = locationModel.comeNum.toString() + "人来过"
        articleNum?.text = locationModel.dynamicNum.toString() + "篇内容"
        followNumTv?.text = locationModel.followerNum.toString() + "人已关注"
        setFollowStatus(locationModel)
    }

    /**
     * Only followerStatus 1 is shown as followed; 0 and any other value get the follow icon, text
     * and color.
     */
    private fun setFollowStatus(locationModel: LocationModel) {
        if (locationModel.followerStatus == 1) {
            followIv?.setImageResource(R.mipmap.ic_unfollow_local)
            followTv?.text = "取消关注该位置"
            followTv?.setTextColor(resources.getColor(R.color.color_6C7494))
        } else {
            followIv?.setImageResource(R.mipmap.ic_follow_local)
            followTv?.text = "关注该位置"
            followTv?.setTextColor(resources.getColor(R.color.color_F2994A))
        }
    }

    //上拉加载下一页
    private fun refreshData() {

        // pageNo is raised only when the request is actually sent, so an offline attempt leaves
        // the page unchanged and shows a toast instead.
        requireView().findViewById<LuRecyclerView>(R.id.recyclerView).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    pageNo++

                    mViewModel?.getLocalDyn(longitudes!!, latitudes!!, pageNo, pageSize)
                } else {
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }

        })


    }

    /**
     * The new coordinates are stored even when offline, so a later retry through
     * onRefreshWorkPrompt uses them. pageNo goes back to 1 only when online, which makes the
     * response replace the list.
     */
    fun reLoadData(longitudes: Double, latitudes: Double) {
        this.longitudes = longitudes
        this.latitudes = latitudes
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            pageNo = 1
            location?.let { locationModel?.location = it }
            mViewModel?.getLocalDyn(longitudes, latitudes, pageNo, pageSize)
        } else {
            showNoNetWork()
        }
    }

    /**
     * Events from the detail and share screens arrive here; each branch finds the affected post by
     * id.
     */
    override fun onChanged(t: Any?) {
        when (t) {
            is ShareDataModel -> {
                // Raises the share count of the first post whose dynamicId matches and redraws
                // that row by its index in dataList.
                for (dataModel in adapter!!.dataList!!) {

                    if (dataModel.dynamicId == t.dynId) {

                        dataModel.resend += 1
                        val indexOf = adapter!!.dataList!!.indexOf(dataModel)
                        adapter!!.notifyItemChanged(indexOf)
                        break
                    }
                }
            }
            is SquareModel -> {
                // Copies the like count, like status and comment count from the detail screen's
                // model onto the matching post, then redraws that row.
                for (dataModel in adapter!!.dataList!!) {
                    if (dataModel.dynamicId == t.dynamicId) {
                        dataModel?.good = t!!.good
                        dataModel?.goodStatus = t!!.goodStatus
                        dataModel?.comment = t!!.comment
                        val indexOf = adapter!!.dataList!!.indexOf(dataModel)
                        adapter!!.notifyItemChanged(indexOf)
                        break
                    }
                }

            }

            is DelDynamicLModel -> {
                // Removes the first matching post. The break also stops the loop from going on
                // over the list it has just shrunk.
                for (dataModel in adapter!!.dataList!!) {
                    if (dataModel.dynamicId == t.dynId) {
                        val indexOf = adapter!!.dataList!!.indexOf(dataModel)
                        adapter!!.remove(indexOf)
                        break
                    }
                }
            }

            is DynDetailModel -> {
                // For type 0, follow is updated on every post by user t.id. For type 1,
                // collectStatus is updated on the first post with t.dynId only. Neither branch
                // calls notify on the adapter.
                when (t.type) {
                    0 -> {
                        for (i in 0 until adapter!!.dataList!!.size) {
                            if (adapter!!.dataList!![i].userId == t.id) {
                                adapter!!.dataList!![i].follow = t.followUserStatus
                            }
                        }
                    }
                    1 -> {
                        for (i in 0 until adapter!!.dataList!!.size) {
                            if (adapter!!.dataList!![i].dynamicId == t.dynId) {
                                adapter!!.dataList!![i].collectStatus = t.collectStatus
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the on-screen position and size of the tapped view with getLocationOnScreen and passes
     * them, with the videoId and mediaType 2, as a single-entry list to BrowseMediaActivity.
     */
    private fun loadAndSendVideo(videoModel: Video, view: View) {

        val mediaInfoModel = MediaInfoModel()
        val imgLocationOnScreen = IntArray(2)
        view.getLocationOnScreen(imgLocationOnScreen)
        mediaInfoModel.left = (imgLocationOnScreen[0])
        mediaInfoModel.top = (imgLocationOnScreen[1])
        mediaInfoModel.width = (view.width)
        mediaInfoModel.height = (view.height)
        mediaInfoModel.videoId = (videoModel.videoId)
        mediaInfoModel.mediaType = (2)
        val mediaInfoModelList = ArrayList<MediaInfoModel>()
        mediaInfoModelList.add(mediaInfoModel)
        BrowseMediaActivity.startBrowseActivity(
                activity!!,
                2,
                1,
                0,
                0,
                mediaInfoModelList
        )
    }

    /**
     * Copies the post's author, id, follow and collect state into a DynOperationModel for the
     * bottom sheet. The sheet's callbacks call the view model, and the results come back through
     * the uiModel showType handlers. Follow, shield and store do nothing when offline.
     */
    override fun operationMore(position: Int) {
        val operationModel = DynOperationModel(adapter!!.dataList!![position]!!.userId, adapter!!.dataList!![position]!!.dynamicId,
                0, adapter!!.dataList!![position]!!.follow, adapter!!.dataList!![position]!!.collectStatus, false, adapter!!.dataList!![position]!!)
        val mFgDynSheet = FgDynSheet()
        mFgDynSheet.showBottomDialog(operationModel, activity!!)

        mFgDynSheet.setListener(object : OnDynOperationListener {
            override fun follow(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
                }
            }

            override fun share(operationModel: DynOperationModel) {
                RouteManager.getInstance().toDynShareActivity(activity!!, operationModel.mSquareModel)
            }

            override fun shield(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.shieldDyn(operationModel.id, 1)
                }
            }

            override fun report(operationModel: DynOperationModel) {
                RouteManager.getInstance().toReportActivity(activity!!, operationModel.dynId, 2)
            }

            override fun store(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
                }
            }

        })
    }

    /**
     * Sends 1 when goodStatus is 0 and 0 otherwise, so a post with status 1 or 2 is sent 0. The
     * local state changes only when the showType 6 response arrives.
     */
    override fun fabulous(position: Int) {
        val clickModel = adapter!!.dataList!![position]

        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            var toggleState = 0
            if (clickModel!!.goodStatus == 0) {
                toggleState = 1
            }
            mViewModel?.fabulousDyn(clickModel.dynamicId, toggleState)
        }
    }

    /**
     * Posts already at goodStatus 2 are skipped before any network check.
     */
    override fun superFabulous(position: Int, view: View) {

        if (adapter?.dataList!![position]!!.goodStatus == 2) {
            return
        }

        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {

            mViewModel?.superFabulousDyn(adapter?.dataList!![position].dynamicId)
        }


    }

    /**
     * A followed location asks for confirmation in FgUnFollowLocalDialog and then sends
     * followLocal 0. A location with status 0 sends 1 straight away. A null model or any other
     * status does nothing.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.label_follow_iv, R.id.label_follow_tv -> {
                if (locationModel != null && locationModel!!.followerStatus == 1) {
                    val fgUnFollowLocalDialog = FgUnFollowLocalDialog()
                    fgUnFollowLocalDialog.show(childFragmentManager, "FgUnFollowLocalDialog")
                    fgUnFollowLocalDialog.setListener(object : OnCancelFollowListener {
                        override fun cancelFollow(position: Int) {
                            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                                mViewModel?.followLocal(locationModel!!.locationId, 0)
                            }
                        }
                    })
                } else {
                    if (locationModel != null && locationModel!!.followerStatus == 0) {
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                            mViewModel?.followLocal(locationModel!!.locationId, 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the video and view for a later Video emission on uiModel, and also opens the player
     * at once.
     */
    override fun loadVideoUrl(video: Video, view: View) {
        this.video = video
        this.videoView = view
        loadAndSendVideo(video, view)
    }

}
