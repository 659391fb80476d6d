/*
 * Shows one circle's paged feed of dynamics and keeps each row's like, super-like, collect,
 * follow, share-count and content in step with actions taken elsewhere. Loading runs from a lazy
 * load, a retry, a pull or a load-more through a network check, a location-service check and a
 * permission request. It ends in a precise fix from the location manager or an IP-based location
 * from the view model, and either one requests the page for circleId, pageNo and pageSize. Results
 * from the view model fill or extend the adapter, and action results change the clicked row and
 * the two sibling feed fragments of the parent activity. Events from the detail, share and edit
 * screens reach onChanged only between onResume and onPause.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnDynOperationListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.model.bean.IPLocationModel
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynDetailModel
import com.privetor.yidian.model.livedata.DynOperationModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.livedata.ShareDataModel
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
import com.master.permissionhelper.PermissionHelper
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.umeng.analytics.MobclickAgent

/**
 * 圈子动态
 */
class FgComDynamic : BaseLazyFragment<SquareViewModel>(), Observer<Any>, TencentLocationListener
    , OnDynMoreListener, OnFabulousListener, OnLoadVideoUrlListener {

    // Read from the fragment arguments in initData and sent as a string with every feed request.
    private var circleId: Long = 0
    private var operationModel: DynOperationModel? = null
    var adapter: SquareNewAdapter? = null
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null
    // The page to request next. Refresh resets it to 1 and load-more adds 1, both before the
    // request. The result observer appends rows when it is above 1 and replaces the list when it
    // is 1.
    private var pageNo = 1
    private var pageSize = 20
    // Set by loadVideoUrl and used when uiModelLiveData delivers a Video result.
    private var videoView: View? = null
    private var video: Video? = null
    private var locationManager: TencentLocationManager? = null
    private var locationRequest: TencentLocationRequest? = null
    // Filled by onLocationChanged and passed with the precise-location feed request.
    private var city: String? = null
    private var permissionHelper: PermissionHelper? = null

    // Declared as a member, so it is called on an existing instance and returns a new fragment.
    // The id is stored under "circleId", which is the key initData reads.
    fun newInstance(circleId: Long): FgComDynamic {
        val fgComDynamic = FgComDynamic()
        val bundle = Bundle()
        bundle.putLong("circleId", circleId)
        fgComDynamic.arguments = bundle
        return fgComDynamic
    }

    // Only builds the list and attaches the pull and load-more listeners. The first request is
    // made later by onLazyLoad.
    override fun initView() {
        initRecycler()
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
        // Each shared LiveData is cleared before this fragment observes it again, so that a value
        // stored by an earlier event is not handled a second time when observation resumes.
        clearLiveData()
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.delDynLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
        DynShareActivity.shareDataLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
    }

    override fun initData() {
        // Requires arguments, so the fragment must be created through newInstance.
        circleId = arguments!!.getLong("circleId")
    }

    override fun onLazyLoad() {
        startAnimation()
        loadData(false)
    }

    // This is the retry from the no-network or no-data prompt, and it repeats the first-load path.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        loadData(false)
    }

    override fun providerVMClass(): Class<SquareViewModel>? = SquareViewModel::class.java

    // Registers two observers. One handles feed pages and the other handles every per-item action
    // result.
    override fun startObserve() {
        mViewModel?.uiSquareModelLiveData?.observe(this, androidx.lifecycle.Observer {
            it.showSuccess?.apply {
                // On the first page the list is replaced or the empty prompt is shown. On later
                // pages rows are appended, or an empty page marks the end of the list.
                if (pageNo == 1) {
                    stopAnimation()
                    if (this.isNotEmpty()) {
                        hidePrompt()
                        adapter?.dataList = it.showSuccess!!
                        // Passing the item count lets the list end its refresh or load-more
                        // spinner.
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(this.size)
                    } else {
                        showNoData(getString(R.string.txt_no_dynmaic), getString(R.string.txt_next_no_dynmaic),
                            R.mipmap.ic_no_dynamic)
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                    }
                } else {
                    if (this.isNotEmpty()) {
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(this.size)
                        adapter?.addAll(this)
                    } else {
                        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setNoMore(true)
                    }
                }
            }
            // A failed page stops both spinners and shows the message, and the adapter's rows stay
            // as they were.
            it.showError?.apply {
                requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                stopAnimation()
                activity?.longToast(this)
            }
        })
        // A Video or IPLocationModel result is chosen by its type. Any other result is chosen by
        // showType, which selects the action it answers.
        mViewModel?.uiModelLiveData?.observe(this) {
            when (val showSuccess = it.showSuccess) {
                is Video -> loadAndSendVideo(showSuccess, videoView!!)
                is IPLocationModel -> if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                    // This is the fallback path after only some location permissions are granted.
                    // The feed is requested with the city from the IP lookup.
                    mViewModel?.getComDynamic(0, circleId.toString(), showSuccess.city, pageNo, pageSize) else {
                    stopAnimation()
                    showNoNetWork()
                }
                else -> when (it.showType) {
                    // 点赞
                    7, 5 -> {
                        // A result still in progress is ignored, and only the finished result
                        // changes the row.
                        if (!it.showProgress) {
                            // The adapter records clickPosition when the user taps a row, and it
                            // picks the dynamic this result belongs to.
                            val mSquareModel = adapter!!.dataList[adapter!!.clickPosition]
                            for (squareModel in adapter!!.dataList) {
                                if (mSquareModel.dynamicId == squareModel.dynamicId) {
                                    // For type 7 (super-like), status 0 with good 4 becomes status
                                    // 2 with good 5, and status 1 becomes 2 with the count left
                                    // alone. For type 5 (like), status 0 with good 4 becomes
                                    // status 1 with good 5, and any other status becomes 0 with
                                    // good 3.
                                    if (it.showType == 7) {
                                        if (squareModel.goodStatus == 0) {
                                            squareModel.good += 1
                                        }
                                        squareModel.goodStatus = 2
                                    } else {
                                        if (squareModel.goodStatus == 0) {
                                            squareModel.goodStatus = 1
                                            squareModel.good += 1
                                        } else {
                                            squareModel.goodStatus = 0
                                            squareModel.good -= 1
                                        }
                                    }
                                    // The position is offset by one for the row the wrapping list
                                    // places before the data. If the row is off screen, no holder
                                    // is found, and the changed model is shown when the row is
                                    // bound again.
                                    val viewHolder = requireView().findViewById<LRecyclerView>(R.id.recyclerView)
                                        .findViewHolderForLayoutPosition(adapter!!.clickPosition + 1) as? SquareNewAdapter.SquareViewHolder
                                    viewHolder?.let { holder -> holder.setFabulous(squareModel, holder.itemView, true) }
                                    break
                                }
                            }
                            // Runs even if no row matched. The sibling lists get a plain like
                            // toggle for type 5 and the super-like result for type 7.
                            updateChildDynStatus(if (it.showType == 7) 3 else 2, mSquareModel.dynamicId)
                        }
                    }
                    // 收藏
                    1 -> if (!it.showProgress) {
                        // Collect toggles only the clicked row and not other rows with the same
                        // dynamicId. Type 0 then mirrors the toggle into the sibling lists.
                        val mSquareModel = adapter!!.dataList[adapter!!.clickPosition]
                        if (mSquareModel.collectStatus == 0) {
                            adapter!!.dataList[adapter!!.clickPosition].collectStatus = 1
                            showToast("已收藏")
                        } else {
                            adapter!!.dataList[adapter!!.clickPosition].collectStatus = 0
                            showToast("已取消")
                        }
                        updateChildDynStatus(0, adapter!!.dataList[adapter!!.clickPosition].dynamicId)
                    }
                    // 关注
                    3 -> if (!it.showProgress) {
                        // Follow toggles every row by the same author. The toast reads
                        // mSquareModel after it has been toggled, because that row is one of the
                        // rows in the list.
                        val mSquareModel = adapter!!.dataList[adapter!!.clickPosition]
                        adapter!!.dataList.forEach { squareModel ->
                            if (mSquareModel.userId == squareModel.userId) {
                                if (squareModel.follow == 0) {
                                    squareModel.follow = 1
                                } else {
                                    squareModel.follow = 0
                                }
                            }
                        }
                        if (mSquareModel.follow == 0) {
                            showToast("已取关")
                        } else {
                            showToast("已关注")
                        }
                        // Siblings are matched by userId here, unlike the other cases, which match
                        // by dynamicId.
                        updateChildDynStatus(1, mSquareModel.userId)
                    }
                }
            }
            // An error from any action is shown as a toast and changes no row.
            it.showError?.apply {
                activity?.longToast(this)
            }
        }
    }

    private fun startAnimation() {
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.VISIBLE
    }

    fun stopAnimation() {
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.loadingView).visibility = View.GONE
    }

    // Pull and load-more pass true. Offline they then skip the no-network page, because those
    // callers already checked the network first. After location services and permissions pass, the
    // request is sent by a location callback and not from this method.
    private fun loadData(isRefresh: Boolean) {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            if (judgeLocationServerState()) {
                checkPermission()
            } else {
                stopAnimation()
                // With location services off no request is made, so both spinners are stopped
                // here.
                requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                showToast("请打开位置服务，否则无法获取您的位置")
            }
        } else {
            if (!isRefresh) {
                stopAnimation()
                showNoNetWork()
            }
        }
    }

    // Both listeners check the network before they change pageNo. An offline pull or load-more
    // therefore leaves the page number as it was and only stops the spinner.
    private fun refreshData() {
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    pageNo = 1
                    loadData(true)
                } else {
                    requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    pageNo += 1
                    loadData(true)
                } else {
                    requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    // The feed adapter is wrapped in LRecyclerViewAdapter, which supplies the pull-to-refresh and
    // load-more rows. This fragment receives the more-menu, like and video callbacks from the
    // adapter.
    private fun initRecycler() {
        adapter = SquareNewAdapter(activity!!)
        adapter?.setListener(this)
        adapter?.setFabulousListener(this)
        adapter?.setLoadVideoUrlListener(this)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter!!)
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).itemAnimator = null
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<LRecyclerView>(R.id.recyclerView).adapter = mLRecyclerViewAdapter
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewHolder: BaseBindingViewHolder?, v: View?, position: Int) {
                // Opens the detail screen with the tapped row's model. That screen reports changes
                // back through the LiveData observed in onResume.
                RouteManager.getInstance().toActDynDetails(activity!!, adapter?.dataList!![position].dynamicId,
                    adapter?.dataList!![position], false)
            }

            override fun onLongItemClick(v: View?, position: Int) {

            }
        })
    }

    // Handles events from other screens by payload type. Most branches change the first row whose
    // id matches and then return. A share adds 1 to resend, so a row showing 2 shares shows 3. A
    // SquareModel copies like and comment state, a delete removes the row, and an edit replaces
    // the content.
    override fun onChanged(t: Any?) {
        if (t is ShareDataModel) {
            adapter!!.dataList.forEach {
                if (it.dynamicId == t.dynId) {
                    it.resend += 1
                    adapter!!.notifyItemChanged(adapter!!.dataList.indexOf(it))
                    // This return leaves onChanged itself, because forEach is inline, so no later
                    // row is visited.
                    return
                }
            }
        } else if (t is SquareModel) {
            adapter!!.dataList.forEach {
                if (it.dynamicId == t.dynamicId) {
                    it.good = t.good
                    it.goodStatus = t.goodStatus
                    it.comment = t.comment
                    adapter!!.notifyItemChanged(adapter!!.dataList.indexOf(it))
                    return
                }
            }
        } else if (t is DelDynamicLModel) {
            adapter!!.dataList.forEach {
                if (it.dynamicId == t.dynId) {
                    adapter!!.remove(adapter!!.dataList.indexOf(it))
                    return
                }
            }
        } else if (t is DynDetailModel) {
            when (t.type) {
                0 -> {
                    // A follow change has no early return, so every row by that user gets the new
                    // status. No notify is sent, so rows already on screen keep their old display
                    // until they are bound again.
                    for (index in 0 until adapter!!.dataList.size) {
                        if (adapter!!.dataList[index].userId == t.id) {
                            adapter!!.dataList[index].follow = t.followUserStatus
                        }
                    }
                }
                1 -> {
                    for (index in 0 until adapter!!.dataList.size) {
                        if (adapter!!.dataList[index].dynamicId == t.dynId) {
                            adapter!!.dataList[index].collectStatus = t.collectStatus
                            return
                        }
                    }
                }
            }
        } else if (t is EditDynContentModel) {
            adapter!!.dataList.forEach {
                if (it.dynamicId == t.dynId) {
                    it.content = t.content
                    val indexOf = adapter?.dataList!!.indexOf(it)
                    adapter!!.notifyItemChanged(indexOf)
                    return
                }
            }
        }
    }

    /**
     *  开始定位
     */
    private fun startLocation() {
        // Asks for one fresh fix, which is delivered on the main thread to onLocationChanged. This
        // fragment is the listener.
        locationManager = TencentLocationManager.getInstance(activity)
        locationRequest = TencentLocationRequest.create()
                .setAllowGPS(true)
                .setAllowDirection(true)
                .setIndoorLocationMode(true)
                .setInterval(30000L)
                .setRequestLevel(3)
        locationManager?.requestSingleFreshLocation(locationRequest, this, Looper.getMainLooper())
    }

    /**
     * 判断位置服务是否开启，定位模式大于1（省电或高精度）时返回true
     */
    private fun judgeLocationServerState(): Boolean {
        var locationMode = 0
        var flag = false
        try {
            // Reads the system location mode. If the setting cannot be read, the exception is only
            // printed.
            locationMode = Settings.Secure.getInt(activity!!.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        // Modes 1 to 3 count as on. A missing setting leaves the value at 0, so the method returns
        // false.
        if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
            flag = true
        }
        return flag
    }

    private fun checkPermission() {
        // Request code 1002 is matched when onRequestPermissionsResult forwards the result. If the
        // denied callback passes true, the app's settings page is opened. A partial grant makes
        // the view model look up an IP-based location, which comes back as IPLocationModel. A full
        // grant starts the precise location fix.
        permissionHelper = PermissionHelper(this, arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION), 1002)
        permissionHelper?.denied {
            if (it) {
                permissionHelper?.openAppDetailsActivity()
            }
        }
        permissionHelper?.requestIndividual {
            if (NetWorkUtils.isNetworkAvailable(activity!!)) {
                mViewModel?.getLocation()
            }
        }
        permissionHelper?.requestAll {
            startLocation()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result is what lets the helper call the callbacks set in checkPermission.
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 定位回调，error != 0 表示出错
     */
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // On a non-zero error nothing is requested, and the loading animation and refresh spinner
        // are stopped.
        if (error == 0) {
            // When the fix has no city, the text up to the first "市" in the address is used and
            // "市" is added back. For example, "A市B区" gives "A市". An address without "市" is kept
            // whole, with "市" added to the end.
            city = if (TextUtils.isEmpty(location?.city)) {
                location?.address!!.split("市")[0] + "市"
            } else {
                location?.city
            }
            // Only one fix is wanted, so this fragment stops listening before it makes the
            // request.
            stopLocation()
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Uses the current pageNo, so a load-more at page 3 asks for page 3 for this city.
                mViewModel?.getComDynamic(0, circleId.toString(), city!!, pageNo, pageSize)
            } else {
                showNoNetWork()
            }
        } else {
            stopAnimation()
            requireView().findViewById<LRecyclerView>(R.id.recyclerView).refreshComplete(0)
            reason?.let { activity?.longToast(it) }
        }
    }

    // Status changes from the location provider are not used.
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }

    /**
     * 停止定位
     */
    private fun stopLocation() {
        locationManager?.removeUpdates(this)
    }

    // Builds one media entry that records the tapped view's on-screen position and size, so the
    // browse screen can start from that rectangle. The entry then opens the media browser.
    fun loadAndSendVideo(videoModel: Video, view: View) {
        val mediaStackList = ArrayList<MediaInfoModel>()
        val mediaInfoModel = MediaInfoModel()
        val point = IntArray(2)
        // Fills point with the view's x and y on screen.
        view.getLocationOnScreen(point)
        mediaInfoModel.left = point[0]
        mediaInfoModel.top = point[1]
        mediaInfoModel.width = view.width
        mediaInfoModel.height = view.height
        mediaInfoModel.videoId = videoModel.videoId
        mediaInfoModel.mediaType = 2
        mediaStackList.add(mediaInfoModel)
        BrowseMediaActivity.startBrowseActivity(activity!!, 2, 1, 0, 0, mediaStackList)
    }

    /**
     * 清除liveData数据
     */
    private fun clearLiveData() {
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        ActDynDetails.squareModelLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
    }

    // Stops the observers that onResume attached, so events reach onChanged only while the
    // fragment is resumed.
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
        removeObserver()
    }

    /**
     * 移除Observer
     */
    private fun removeObserver() {
        DynShareActivity.shareDataLiveData.removeObserver(this)
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.delDynLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    // Copies the row's author id, dynamic id, follow state and collect state into the sheet model.
    // Follow and collect results come back through uiModelLiveData as showType 3 and 1. Those
    // handlers find the row through adapter.clickPosition, not through this position.
    override fun operationMore(position: Int) {
        val id = adapter!!.dataList[position].userId
        val dynamicId = adapter!!.dataList[position].dynamicId
        val follow = adapter!!.dataList[position].follow
        val collectStatus = adapter!!.dataList[position].collectStatus
        val mSquareModel = adapter!!.dataList[position]
        val dynOperationModel = DynOperationModel(id, dynamicId, 0, follow, collectStatus, false, mSquareModel)
        // The listener is set right after the sheet is shown, and each callback holds the model
        // built above.
        val fgDynSheet = FgDynSheet()
        fgDynSheet.showBottomDialog(dynOperationModel, activity!!)
        fgDynSheet.setListener(object : OnDynOperationListener {
            // 关注
            override fun follow(operation: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.followUser(operation.id, operation.followUserStatus)
                }
            }

            // 转发
            override fun share(operation: DynOperationModel) {
                RouteManager.getInstance().toDynShareActivity(activity!!, operation.mSquareModel)
            }

            // 屏蔽
            override fun shield(operation: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                    // operation.id is the author's userId, which is the first argument of the
                    // model built above.
                    mViewModel?.shieldDyn(operation.id, 1)
            }

            // 举报
            override fun report(operation: DynOperationModel) {
                RouteManager.getInstance().toReportActivity(activity!!, operation.dynId, 2)
            }

            // 收藏
            override fun store(operation: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    mViewModel?.collectDyn(operation.dynId, operation.collectStatus)
                }
            }
        })
    }

    // 点赞
    override fun fabulous(position: Int) {
        // Sends 1 (add) only when goodStatus is 0. A row at status 1 or 2 sends 0 (cancel). The
        // count changes only when the showType 5 result arrives.
        val mSquareModel = adapter!!.dataList[position]
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            val addAndCancelGood = if (mSquareModel.goodStatus == 0) 1 else 0
            mViewModel?.fabulousDyn(mSquareModel.dynamicId, addAndCancelGood)
        }
    }

    // 超赞
    override fun superFabulous(position: Int, view: View) {
        // A row that is already super-liked (status 2) sends no request.
        if (adapter!!.dataList[position].goodStatus != 2) {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                mViewModel?.superFabulousDyn(adapter!!.dataList[position].dynamicId)
            }
        }
    }

    // Stores the video and view for a later Video result and opens the browser right away.
    override fun loadVideoUrl(video: Video, view: View) {
        this.video = video
        videoView = view
        loadAndSendVideo(video, view)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_circle_dynamic
    }

    // 跟父Activity更新数据
    fun updateChildDynStatus(type: Int, id: Long) {
        // The host must be ActCircleDetail, with FgCircleDynamic at fragments 0 and 1, or the
        // casts fail. Type 0 toggles collect by dynamicId, 1 toggles follow by userId, 2 toggles
        // the like and 3 applies a super-like.
        val parentAct = activity as ActCircleDetail
        val parentFg1 = parentAct.fragments[0] as FgCircleDynamic
        val parentFg2 = parentAct.fragments[1] as FgCircleDynamic
        when (type) {
            0 -> {
                syncStore(id, parentFg2, parentFg1)
            }
            1 -> {
                syncFollow(id, parentFg2, parentFg1)
            }
            2 -> {
                syncGood(id, parentFg2, parentFg1)
            }
            3 -> {
                syncSuperGood(id, parentFg2)
                syncSuperGood(id, parentFg1)
            }
        }
    }

    // 同步超赞
    private fun syncSuperGood(id: Long, dyn: FgCircleDynamic) {
        // Applies the same rule as the local showType 7 handler. Status 0 with good 4 becomes
        // status 2 with good 5. The row is redrawn only when it is found in that list.
        val list = dyn.adapter?.dataList ?: return
        val index = list.indexOfFirst { it.dynamicId == id }
        if (index >= 0) {
            if (list[index].goodStatus == 0) {
                list[index].good += 1
            }
            list[index].goodStatus = 2
            dyn.adapter?.notifyItemChanged(index)
        }
    }

    // 同步收藏
    private fun syncStore(id: Long, newsetDyn: FgCircleDynamic, recommendDyn: FgCircleDynamic) {
        // Toggles collect on the first matching row of each list and sends no notify, because
        // collect state is read when the row is bound again.
        if (newsetDyn.adapter != null && newsetDyn.adapter?.dataList != null) {
            run breaking@ {
                newsetDyn.adapter?.dataList!!.forEach {
                    if (it.dynamicId == id) {
                        if (it.collectStatus == 0) {
                            it.collectStatus = 1
                        } else {
                            it.collectStatus = 0
                        }
                        return@breaking
                    }
                }
            }
        }
        if (recommendDyn.adapter != null && recommendDyn.adapter?.dataList != null) {
            run breaking@ {
                recommendDyn.adapter?.dataList!!.forEach {
                    if (it.dynamicId == id) {
                        if (it.collectStatus == 0) {
                            it.collectStatus = 1
                        } else {
                            it.collectStatus = 0
                        }
                        return@breaking
                    }
                }
            }
        }
    }

    // 同步关注
    private fun syncFollow(id: Long, newsetDyn: FgCircleDynamic, recommendDyn: FgCircleDynamic) {
        // Toggles follow on every row by that user in both lists, with no early exit and no
        // notify.
        if (newsetDyn.adapter != null && newsetDyn.adapter?.dataList != null) {
            newsetDyn.adapter?.dataList!!.forEach {
                if (id == it.userId) {
                    if (it.follow == 0) {
                        it.follow = 1
                    } else {
                        it.follow = 0
                    }
                }
            }
        }
        if (recommendDyn.adapter != null && recommendDyn.adapter?.dataList != null) {
            recommendDyn.adapter?.dataList!!.forEach {
                if (it.userId == id) {
                    if (it.follow == 0) {
                        it.follow = 1
                    } else {
                        it.follow = 0
                    }
                }
            }
        }
    }

    // 同步点赞
    private fun syncGood(id: Long, newsetDyn: FgCircleDynamic, recommendDyn: FgCircleDynamic) {
        // In each list, the first row with this dynamicId gets the same toggle as the local like.
        // Status 0 with good 7 becomes status 1 with good 8, and any other status goes back to 0
        // with one fewer like. The row is then redrawn.
        if (newsetDyn.adapter != null && newsetDyn.adapter?.dataList != null) {
            run breaking@ {
                newsetDyn.adapter?.dataList!!.forEach {
                    if (id == it.dynamicId) {
                        if (it.goodStatus == 0) {
                            it.goodStatus = 1
                            it.good += 1
                        } else {
                            it.goodStatus = 0
                            it.good -= 1
                        }
                        if (newsetDyn.adapter != null) {
                            newsetDyn.adapter?.notifyItemChanged(newsetDyn.adapter?.dataList!!.indexOf(it))
                        }
                        return@breaking
                    }
                }
            }
        }
        if (recommendDyn.adapter != null && recommendDyn.adapter?.dataList != null) {
            run breaking@ {
                recommendDyn.adapter?.dataList!!.forEach {
                    if (id == it.dynamicId) {
                        if (it.goodStatus == 0) {
                            it.goodStatus = 1
                            it.good += 1
                        } else {
                            it.goodStatus = 0
                            it.good -= 1
                        }
                        if (recommendDyn.adapter != null) {
                            recommendDyn.adapter?.notifyItemChanged(recommendDyn.adapter?.dataList!!.indexOf(it))
                        }
                        return@breaking
                    }
                }
            }
        }
    }

}
