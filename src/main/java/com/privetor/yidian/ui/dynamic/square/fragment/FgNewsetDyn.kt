/*
 * Shows the newest square feed as a paged, pull-to-refresh list and keeps each row's like, follow,
 * collect, share and content state in step with actions taken here and on other screens. Pages are
 * requested from SquareViewModel; results come back through uiSquareModelLiveData, which replaces
 * or extends the adapter's list. Single-item actions also go through the view model, and their
 * results arrive on uiModel tagged by showType. Events from the detail, share, edit and upload
 * code arrive as LiveData values in onChanged. Several results are mirrored into the followed-feed
 * fragment held by the parent FgSquare.
 */
package com.privetor.yidian.ui.dynamic.square.fragment

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseLazyFragment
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
import com.privetor.yidian.model.livedata.DynPublishSuccessModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.livedata.ShareDataModel
import com.privetor.yidian.model.livedata.ShieldUserDynModel
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.MainActivity
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.UploadFilePathWorker
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.SystemUtil
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_recommend.*

import java.util.ArrayList

/**
 * Registers itself as the observer of several shared LiveData sources and as the adapter's more,
 * like and video listener, so all row callbacks land in this one class.
 */
class FgNewsetDyn : BaseLazyFragment<SquareViewModel>(), Observer<Any>,
    OnLazyClickListener, OnDynMoreListener, OnFabulousListener,
    OnLoadVideoUrlListener {
    private var isRefresh = false

    var adapter: SquareNewAdapter? = null

    /**
     * Page counter shared by the refresh, load-more and lazy-load paths; the list observer reads
     * it to decide between replacing and appending.
     */
    var pageNo = 1
    private var pageSize = 20
    private var video: Video? = null
    /**
     * Set by the shield action before its request goes out, and read when the result arrives, to
     * know which user's rows to drop.
     */
    var operation: DynOperationModel? = null
    /**
     * Row view of the last video tapped; the Video result branch reads it with !! and so needs
     * loadVideoUrl to have run first.
     */
    var videoView: View? = null

    /**
     * Holder of the row last liked, looked up again on each like result; null when that row is not
     * laid out.
     */
    var mHolder: SquareNewAdapter.SquareViewHolder? = null
    var refreshView: SmartRefreshLayout? = null

    fun newInstance(): FgNewsetDyn {
        return FgNewsetDyn()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_recommend
    }

    override fun initData() {}

    override fun providerVMClass(): Class<SquareViewModel> = SquareViewModel::class.java

    /**
     * The recycler and adapter are set up before the refresh listeners and LiveData observers,
     * because the callbacks those register read adapter and its dataList.
     */
    override fun initView() {
        smartRefresh.setRefreshHeader(ClassicsHeader(activity))
        ball_footer.setNormalColor(resources.getColor(R.color.color_FDDB50))
        ball_footer.setAnimatingColor(resources.getColor(R.color.color_FDDB50))
        initSquareRecycler()
        refreshData()
        initListener()
    }

    private fun initListener() {
        // Clearing comes before observing: a LiveData gives its latest value to a new observer
        // once the owner is active, so this order decides whether an event left over from earlier
        // reaches onChanged.
        clearLiveData()
        ActDynDetails.shieldUserDynModelLiveData.observe(this, this)
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
        DynShareActivity.shareDataLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
        UploadFilePathWorker.successPushLiveData.observe(this, this)
        ActDynDetails.delDynLiveData.observe(this, this)
    }


    /**
     * Two observers: one for feed pages, one for single-item results such as likes, follows,
     * collects, shields, video and a newly published post.
     */
    override fun startObserve() {
        mViewModel?.uiSquareModelLiveData?.observe(this, object : Observer<SquareViewModel.SquareUIModel> {
                override fun onChanged(model: SquareViewModel.SquareUIModel?) {
                    if (model != null) {
                        if (model.showSuccess != null) {
                            // Page 1 comes from a refresh or the first load, so its result
                            // replaces the list rather than appending to it.
                            if (pageNo == 1) {
                                stopAnimation()
                                // An empty first page shows the no-data prompt instead of setting
                                // a list.
                                if (!model.showSuccess.isNullOrEmpty()) {
                                    hidePrompt()
                                    adapter?.setDataList(model.showSuccess)
                                } else {
                                    showNoData(getString(R.string.txt_no_dynmaic), 8, R.mipmap.ic_no_dynamic)
                                }
                                smartRefresh.finishRefresh()
                            } else {
                                // Later pages are appended only when non-empty, and the load-more
                                // footer is closed either way, so an empty last page still ends
                                // the spinner.
                                model.showSuccess?.let {
                                    if (it.isNotEmpty()) {
                                        adapter?.addAll(model.showSuccess)
                                        smartRefresh.finishLoadMore()
                                    }
                                    smartRefresh.finishLoadMore()
                                }
                            }
                        }

                        // On error both the refresh header and the load-more footer are closed,
                        // since the observer does not track which one started the request.
                        if (model.showError != null) {
                            stopAnimation()
                            smartRefresh.finishRefresh()
                            smartRefresh.finishLoadMore()
                        }
                    }
                }

            })

        // Results here are told apart first by the type of showSuccess, then by showType for
        // action results.
        mViewModel?.uiModel?.observe(this, object : Observer<BaseViewModel.UIModel> {

            override fun onChanged(model: BaseViewModel.UIModel?) {
                if (model != null) {
                    when (model.showSuccess) {
                        is Video -> {
                            // A Video result opens the media viewer anchored at the row stored by
                            // loadVideoUrl.
                            loadAndSendVideo(model.showSuccess as Video, videoView!!)
                            return
                        }
                        is SquareModel -> {
                            // A SquareModel result is the detail fetched after a publish event in
                            // onChanged; it goes to the top of the list.
                            adapter?.addFirstAll(model.showSuccess as SquareModel?)
                            SystemUtil.startVibrator(activity!!)
                            showToast("发布成功")
                            return
                        }
                        else -> {
                            when (model.showType) {
                                5,
                                7 -> { //点赞、超级赞
                                    // Only the finished state (showProgress false) changes data,
                                    // so an in-progress emission does not toggle the row twice.
                                    if (model.showProgress == false) {
                                        // The acted-on row is found by the adapter's
                                        // clickPosition; the loop then updates the first row with
                                        // the same dynamicId.
                                        val squareModel = adapter!!.dataList!![adapter!!.clickPosition]
                                        for (square in adapter?.dataList!!) {
                                            if (squareModel.dynamicId == square.dynamicId) {
                                                // Super like (type 7): from goodStatus 0 with good
                                                // 10 it becomes 11 and status 2; from status 1 the
                                                // count stays and only the status becomes 2.
                                                if (model.showType == 7) {
                                                    if (square.goodStatus == 0) square.good = square.good + 1
                                                    square.goodStatus = 2
                                                } else {
                                                    // Plain like toggles: status 0 with good 10 becomes
                                                    // status 1 with 11; any non-zero status, 2 included,
                                                    // goes back to 0 with good 9.
                                                    if (square.goodStatus == 0) {
                                                        square.goodStatus = 1
                                                        square.good = square.good + 1
                                                    } else {
                                                        square.goodStatus = 0
                                                        square.good = square.good - 1
                                                    }
                                                }
                                                // Only a laid-out row has a holder; an off-screen
                                                // row keeps the new values in its model and shows
                                                // them when it is bound again.
                                                mHolder = requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForLayoutPosition(adapter?.clickPosition!!) as SquareNewAdapter.SquareViewHolder?
                                                if (mHolder != null) mHolder!!.setFabulous(square, mHolder!!.itemView, true)
                                                break
                                            }
                                        }
                                        // Maps this result onto the codes of updateChildDynStatus:
                                        // 3 mirrors a super like into the followed feed, 2 a plain
                                        // like toggle.
                                        updateChildDynStatus(if (model.showType == 7) 3 else 2, squareModel.dynamicId)
                                    }
                                }
                                3 -> { //关注
                                    if (model.showProgress == false) {
                                        // Follow state belongs to the user, so every row by the
                                        // same userId is flipped, not just the tapped one.
                                        val squareModel = adapter!!.dataList!![adapter!!.clickPosition]
                                        for (square in adapter!!.dataList!!) {
                                            if (squareModel.userId == square.userId) {
                                                if(square.follow == 0) square.follow = 1 else square.follow = 0
                                            }
                                        }
                                        // The toast reads the tapped row after the loop has
                                        // flipped it, so follow 0 here means the user was just
                                        // unfollowed.
                                        if (squareModel.follow == 0) {
                                            showToast("已取关")
                                        }else{
                                            showToast("已关注")
                                        }
                                        // The second argument is a user id here, not a post id;
                                        // syncFollow compares it with userId.
                                        updateChildDynStatus(1, squareModel.userId)
                                    }
                                }
                                1 -> { //收藏
                                    if (model.showProgress == false) {
                                        // Collect state toggles between 0 and 1 on the tapped row
                                        // only.
                                        if (adapter!!.dataList!![adapter!!.clickPosition].collectStatus == 0) {
                                            adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 1
                                            showToast("已收藏")
                                        } else {
                                            adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 0
                                            showToast("已取消")
                                        }
                                        // Code 0 makes syncStore flip the same post's
                                        // collectStatus in the followed feed.
                                        updateChildDynStatus(0, adapter!!.dataList!![adapter!!.clickPosition].dynamicId)
                                    }
                                }
                                2 -> {
                                    //删除被屏蔽的动态
                                    val iterator = adapter!!.dataList!!.iterator() as MutableIterator<SquareModel>
                                    // Drops every row whose userId equals the id saved by the
                                    // shield action; nothing is removed while operation is null.
                                    while (iterator.hasNext()) {
                                        val next = iterator.next()
                                        if (next.userId == operation?.id) {
                                            iterator.remove()
                                        }
                                    }
                                    // Several rows may go at once, so the whole list is redrawn
                                    // rather than single items.
                                    adapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    if (model.showError != null) {

                    }
                }
            }

        })
    }

    /**
     * Hides the loading view and stops its animation; called on each first-page result, on errors
     * and when offline.
     */
    fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    /**
     * Both listeners check the network first and end their own indicator with a toast when
     * offline, so the spinner never stays open.
     */
    private fun refreshData() {
        smartRefresh.setOnRefreshListener { //刷新数据
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                isRefresh = true
                // A refresh always restarts at page 1, which the list observer takes as a full
                // replace.
                pageNo = 1
                mViewModel?.getNewstSquare(pageNo, pageSize)
            } else {
                smartRefresh.finishRefresh()
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
        smartRefresh.setOnLoadMoreListener {
            //加载更多
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                isRefresh = false
                // The page number is raised before the request, so page 2 is asked for after the
                // first load.
                pageNo++
                mViewModel?.getNewstSquare(pageNo, pageSize)
            } else {
                smartRefresh.finishLoadMore()
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }

    /**
     * Builds the adapter, wires this fragment in as its listeners and attaches it to the recycler.
     */
    private fun initSquareRecycler() {
        // Same layout view as the synthetic smartRefresh, kept as a typed field.
        refreshView = requireView().findViewById<View?>(R.id.smartRefresh) as SmartRefreshLayout
        adapter = SquareNewAdapter(activity!!)
        adapter?.setPositionNum(0)
        adapter?.setListener(this)
        adapter?.setFabulousListener(this)
        adapter?.setLoadVideoUrlListener(this)

        (requireView().findViewById(R.id.recyclerView) as RecyclerView)?.isNestedScrollingEnabled = false
        (requireView().findViewById(R.id.recyclerView) as RecyclerView)?.setHasFixedSize(true)
        (requireView().findViewById(R.id.recyclerView) as RecyclerView)?.itemAnimator = null
        (requireView().findViewById(R.id.recyclerView) as RecyclerView)?.layoutManager = LinearLayoutManager(activity)
        (requireView().findViewById(R.id.recyclerView) as RecyclerView)?.adapter = adapter

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                // Opens the detail screen with the tapped row's id and model; changes made there
                // return through the LiveData sources observed in initListener.
                RouteManager.getInstance().toActDynDetails(activity!!, 1000, adapter?.dataList!![position].dynamicId, adapter?.dataList!![position], false)
            }

            override fun onLongItemClick(view: View, position: Int) {}
        })
    }


    /**
     * Removes this fragment from the shared LiveData sources by hand.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }

    /**
     * Handles events from other screens, dispatched by the runtime type of the value.
     */
    override fun onChanged(t: Any?) {
        if (t is ShieldUserDynModel) { //屏蔽后删除用户所有动态
            // Shielding a user removes all of that user's rows, not only the post it began from.
            val iterator = adapter!!.dataList!!.iterator() as MutableIterator<SquareModel>
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.userId == t.userId) {
                    iterator.remove()
                }
            }
            adapter!!.notifyDataSetChanged()
        } else if (t is SquareModel) { //重新更新数据并刷新这个item
            // Copies the like count, like status and comment count from the detail screen onto the
            // matching row, then stops at the first match.
            val iterator = adapter!!.dataList!!.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.dynamicId == t.dynamicId) {
                    next.good = t.good
                    next.goodStatus = t.goodStatus
                    next.comment = t.comment
                    // indexOf finds the row by list position for the item refresh.
                    adapter!!.notifyItemChanged(adapter!!.dataList!!.indexOf(next))
                    return
                }
            }
        } else if (t is DelDynamicLModel) {
            // The deleted dynamic's row goes, however its detail screen was opened (a row or its
            // text) and whichever list the deletion began from.
            adapter!!.dataList.indexOfFirst { it.dynamicId == t.dynId }.takeIf { it >= 0 }?.let { adapter!!.remove(it) } //移除自己动态
        } else if (t is DynPublishSuccessModel) {
            (activity as MainActivity).setItemView(true, 0)
            //判断网络状态
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                // Online, the full post is fetched by id and is inserted when the SquareModel
                // result reaches the uiModel observer; the vibration and toast are given there.
                mViewModel?.getSquareDetail(t.squareModel.dynamicId)
            } else {
                // Offline, the locally held model is inserted at the top straight away.
                adapter?.addFirstAll(t.squareModel)
                SystemUtil.startVibrator(activity!!)
                showToast("发布成功")
            }
        } else if (t is DynDetailModel) {
            // Type 1 carries a collect state for one post, type 0 a follow state for one user; any
            // other type is ignored.
            when (t.type) {
                1 -> { //更新该动态的收藏状态
                    for (i in adapter!!.dataList!!.indices) {
                        // The model is changed in place without a notify call, so the row shows
                        // the new state when it is next bound.
                        if (adapter!!.dataList!![i].dynamicId == t.dynId) {
                            adapter!!.dataList!![i].collectStatus = t.collectStatus
                            break
                        }
                    }
                }
                0 -> { //关注和取关成功后更新该用户的关注状态
                    for (i in adapter!!.dataList!!.indices) {
                        // Every row by that user gets the new follow state, with no break after
                        // the first.
                        if (adapter!!.dataList!![i].userId == t.id) {
                            adapter!!.dataList!![i].follow = t.followUserStatus
                        }
                    }
                }
            }
        } else if (t is ShareDataModel) {
            // A share raises the first matching row's resend count by one and redraws that row.
            for (model in adapter!!.dataList!!) {
                if (model.dynamicId == t.dynId) {
                    model.resend = model.resend + 1
                    adapter!!.notifyItemChanged(adapter!!.dataList!!.indexOf(model))
                    break
                }
            }
        } else if (t is EditDynContentModel) {
            // Replaces the edited post's text and redraws only its row.
            for (model in adapter!!.dataList!!) {
                if (model.dynamicId == t.dynId) {
                    model.content = t.content
                    adapter!!.notifyItemChanged(adapter!!.dataList!!.indexOf(model))
                    break
                }
            }
        }
    }

    /**
     * Only the search button id is handled; any other clicked view does nothing.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.ivSearch -> {
                RouteManager.getInstance().toActSearch(activity!!)
            }
        }
    }

    /**
     * Builds a one-item media list describing where the video's row sits on screen, then opens the
     * media viewer with it.
     */
    fun loadAndSendVideo(videoModel: Video, view: View) {
        // 获取视频所在宿主的坐标
        val model = MediaInfoModel()
        val location = IntArray(2)
        // getLocationOnScreen fills x then y; a row at x 0, y 300 and 1080 by 608 pixels gives
        // left 0, top 300, width 1080, height 608.
        view.getLocationOnScreen(location)
        model.left = location[0]
        model.top = location[1]
        model.width = view.width
        model.height = view.height
        model.videoId = videoModel.videoId
        model.mediaType = 2
        val models: ArrayList<MediaInfoModel> = ArrayList()
        models.add(model)
        //加载视频
        BrowseMediaActivity.startBrowseActivity(activity!!, 2, 1, 0, 0, models)
    }

    /**
     * Clears six of the shared sources before they are observed.
     */
    private fun clearLiveData() {
        ActDynDetails.shieldUserDynModelLiveData.clearLiveData()
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        ActDynDetails.squareModelLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
        UploadFilePathWorker.successPushLiveData.clearLiveData()
    }

    private fun removeObserver() {
        // These are the same seven sources registered in initListener, and the two lists must stay
        // in step.
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.shieldUserDynModelLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
        UploadFilePathWorker.successPushLiveData.removeObserver(this)
        ActDynDetails.delDynLiveData.removeObserver(this)
    }

    /**
     * The first lazy load uses the current pageNo, which is 1 until a refresh or load more changes
     * it.
     */
    override fun onLazyLoad() {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
            mViewModel?.getNewstSquare(pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    /**
     * Retry from the prompt: the prompt is hidden and the loading view shown before the request,
     * and both are reverted at once when offline.
     */
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        //判断网络状态
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
            mViewModel?.getNewstSquare(pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    /**
     * Opens the bottom sheet for one row; each action it reports either starts a view-model
     * request or opens another screen.
     */
    override fun operationMore(position: Int) {
        // Snapshot of the row's user id, post id, follow and collect state, and the row itself,
        // taken when the sheet opens.
        val dynOperationModel = DynOperationModel(adapter!!.dataList!![position].userId, adapter!!.dataList!![position].dynamicId, 0, adapter!!.dataList!![position].follow, adapter!!.dataList!![position].collectStatus, false, adapter!!.dataList!![position])
        val dialog = FgDynSheet()
        dialog.showBottomDialog(dynOperationModel, activity!!)
        dialog.setListener(object : OnDynOperationListener {
            // The follow request is sent only with a network; its result is handled by the follow
            // branch of the uiModel observer.
            override fun follow(operationModel: DynOperationModel) {
                //关注
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
                }
            }

            override fun share(operationModel: DynOperationModel) {
                RouteManager.getInstance().toDynShareActivity(activity!!, operationModel.mSquareModel)
            }

            // operation is set before the network check, so it holds this model even when no
            // request is sent.
            override fun shield(operationModel: DynOperationModel) {
                //屏蔽
                operation = operationModel
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    mViewModel?.shieldDyn(operationModel.id, 1)
                }
            }

            override fun report(operationModel: DynOperationModel) {
                //举报
                RouteManager.getInstance().toReportActivity(activity!!, operationModel.dynId, 2)
            }

            // The collect result returns through the collect branch of the uiModel observer, which
            // flips the tapped row.
            override fun store(operationModel: DynOperationModel) {
                //收藏
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
                }
            }
        })
    }

    /**
     * Page tracking starts here and ends in onPause under the same class name, so the two calls
     * pair up.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName); //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName);
    }

    /**
     * Sends a like toggle for the row; the result comes back as showType 5.
     */
    override fun fabulous(position: Int) {
        //点赞
        val model = adapter!!.dataList?.get(position)!!
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
            // Status 0 sends 1 (like); status 1 or 2 sends 0 (unlike).
            val action = if (model.goodStatus == 0) 1 else 0
            mViewModel?.fabulousDyn(model.dynamicId, action)
        }
    }

    /**
     * A row already at goodStatus 2 cannot be super liked again, so no request is sent.
     */
    override fun superFabulous(position: Int, view: View) {
        if (adapter?.dataList!![position].goodStatus == 2) return
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
            mViewModel?.superFabulousDyn(adapter?.dataList!![position].dynamicId)
        }
    }

    /**
     * Stores the video and its row view, then opens the viewer at once.
     */
    override fun loadVideoUrl(video: Video, view: View) {
        this.video = video
        videoView = view
        loadAndSendVideo(video, view)
    }

    /**
     * Mirrors a result into the parent's followed feed: 0 collect, 1 follow, 2 like, 3 super like;
     * for code 1 the id is a user id.
     */
    fun updateChildDynStatus(type: Int, dynId: Long) {
        // Needs the parent to be FgSquare and its fragment at index 2 to be FgFollowedDyn;
        // otherwise the casts throw.
        val dyn = (parentFragment as FgSquare).fragments[2] as FgFollowedDyn
        when (type) {
            0 -> { //收藏
                syncStore(dynId, dyn)
            }
            1 -> {
                syncFollow(dynId, dyn)
            }
            2 -> {
                syncGood(dynId, dyn)
            }
            3 -> {
                dyn.adapter?.superGood(dynId)
            }
        }
    }

    /**
     * Flips the collect state of the first matching post; no notify call, so the row updates when
     * rebound.
     */
    private fun syncStore(dynId: Long, followedDyn: FgFollowedDyn) {
        if (followedDyn.adapter != null && followedDyn.adapter!!.dataList != null) {
            for (model in followedDyn.adapter?.dataList!!) {
                if (model.dynamicId == dynId) {
                    if (model.collectStatus == 0) {
                        model.collectStatus = 1
                    } else {
                        model.collectStatus = 0
                    }
                    break
                }
            }
        }
    }

    /**
     * Flips follow on every row by the user, matching the follow branch in this list.
     */
    private fun syncFollow(dynId: Long, followedDyn: FgFollowedDyn) {
        if (followedDyn.adapter != null && followedDyn.adapter!!.dataList != null) {
            for (model in followedDyn.adapter!!.dataList!!) {
                if (dynId == model.userId) {
                    if (model.follow == 0) {
                        model.follow = 1
                    } else {
                        model.follow = 0
                    }
                }
            }
        }
    }

    /**
     * Applies the same plain-like toggle as this list to the first matching post in the followed
     * feed.
     */
    private fun syncGood(dynId: Long, followedDyn: FgFollowedDyn) {
        if (followedDyn.adapter != null && followedDyn.adapter!!.dataList != null) {
            for (model in followedDyn.adapter!!.dataList!!) {
                if (dynId == model.dynamicId) {
                    if (model.goodStatus == 0) {
                        model.goodStatus = 1
                        model.good = model.good + 1
                    } else {
                        model.goodStatus = 0
                        model.good = model.good - 1
                    }
                    // Unlike the collect and follow mirrors, the like mirror redraws the changed
                    // row at once.
                    if (followedDyn.adapter != null) {
                        followedDyn.adapter!!.notifyItemChanged(followedDyn.adapter?.dataList!!.indexOf(model))
                    }
                    break
                }
            }
        }
    }
}
