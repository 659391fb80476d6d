/*
 * Shows one user's posts as a paged, pull-to-refresh list and keeps the rows in step with actions
 * taken here and on other screens. Pages are requested from SquareViewModel.getMineDyn with
 * userId, pageNo and pageSize, and the reply on uiSquareModelLiveData either replaces or extends
 * the adapter's list. Results of row actions (collect, like, super-like, shield, follow) come back
 * on uiModelLiveData and patch the row at adapter.clickPosition. Static LiveData owned by the
 * details, share, edit and upload-worker classes all feed one onChanged(Any), which patches rows
 * by dynamicId. Those LiveData are cleared before observing in initView and unobserved in
 * onDestroy, and the arguments must come from newInstance because initView reads them with !!.
 */
package com.privetor.yidian.ui.mine.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.adapter.SquareNewAdapter.SquareViewHolder
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMFragment
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnDynOperationListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnFollowListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynOperationModel
import com.privetor.yidian.model.livedata.DynPublishModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.livedata.ShareDataModel
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.model.viewmodel.SquareViewModel.SquareUIModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.UploadFilePathWorker
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.fragment_mine_dyn.*

class FgMineDyn : BaseVMFragment<SquareViewModel>(), Observer<Any>, OnDynMoreListener, OnFabulousListener,
    OnLoadVideoUrlListener,
    OnLazyClickListener {
    // Created in initRecycler. Every handler below reads its dataList with !!, so none of them may
    // run before initView.
    var adapter: SquareNewAdapter? = null

    // When true, an empty first page shows publish_layout with its publish button instead of the
    // no-data prompt.
    var isSelf = false
    // Holder of the row last refreshed after a like result, looked up by layout position.
    var mHolder: SquareViewHolder? = null

    // Wrapper that recyclerView actually receives. The data adapter sits inside it.
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null
    // Optional. It is told about each follow toggle in the showType 3 branch.
    private var onFollowListener: OnFollowListener? = null

    // Builds a fresh fragment with both argument keys set. A fragment created any other way
    // crashes in initView on arguments!!.
    fun newInstance(userId: Long, isSelf: Boolean): FgMineDyn {
        val fgMineDyn = FgMineDyn()
        val bundle = Bundle()
        bundle.putBoolean("isSelf", isSelf)
        bundle.putLong("userId", userId)
        fgMineDyn.arguments = bundle
        return fgMineDyn
    }

    // Read from the arguments. It is passed to every getMineDyn call and to the adapter.
    private var userId: Long = 0

    private var video: Video? = null
    // The view the media browser opens from. It must be set by loadVideoUrl before a Video result
    // arrives, because the observer reads it with !!.
    var videoView: View? = null

    // The order matters: arguments are read before initRecycler hands userId to the adapter. The
    // shared LiveData are cleared before observing, because a new LiveData observer is otherwise
    // handed the last value already stored.
    override fun initView() {
        userId = arguments!!.getLong("userId")
        isSelf = arguments!!.getBoolean("isSelf")
        initRecycler()
        publish_btn.setOnClickListener(this)
        clearLiveData()
        // All five sources call the same onChanged(Any), which branches on the runtime type of the
        // value.
        ActDynDetails.squareModelLiveData.observe(this, this)
        ActDynDetails.delDynLiveData.observe(this, this)
        DynShareActivity.shareDataLiveData.observe(this, this)
        UploadFilePathWorker.successLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
    }

    // Fetches the first page, then attaches the refresh and load-more listeners.
    override fun initData() {
        loadData(false)
        refreshData()
    }

    private fun startAnimation() {
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }

    fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    // Requests page pageNo; the reply arrives through the uiSquareModelLiveData observer. When
    // offline, it stops the spinner and shows the no-network prompt instead.
    private fun loadData(showLoading: Boolean) {
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getMineDyn(userId, pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    // Retry from the no-network prompt. It hides the prompt and repeats the current page request.
    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getMineDyn(userId, pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    // Retry from the no-data prompt, with the same request and offline handling as the no-network
    // retry.
    override fun onRefreshDataPrompt() {
        super.onRefreshDataPrompt()
        hidePrompt()
        startAnimation()
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.getMineDyn(userId, pageNo, pageSize)
        } else {
            stopAnimation()
            showNoNetWork()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mine_dyn
    }

    override fun providerVMClass(): Class<SquareViewModel>? {
        return SquareViewModel::class.java
    }

    // Two observers: one for list pages, one for the results of row actions.
    override fun startObserve() {
        mViewModel?.uiSquareModelLiveData?.observe(this, object : Observer<SquareUIModel> {
            override fun onChanged(it: SquareUIModel) {
                // A null showSuccess means this update carries no list, for example an error only.
                if (it.showSuccess != null) {
                    // Page 1 replaces the whole list; any later page is appended. pageNo is read
                    // here, so it must already hold the page that was requested.
                    if (pageNo == 1) {
                        stopAnimation()
                        if (!it.showSuccess.isNullOrEmpty()) {
                            // The user's own page hides the publish prompt, while another user's
                            // page hides the generic prompt.
                            if (isSelf) {
                                publish_layout.visibility = View.GONE
                            } else {
                                hidePrompt()
                            }
                            adapter?.setDataList(it.showSuccess)
                            recyclerView.refreshComplete(it.showSuccess?.size!!)
                        } else {
                            if (isSelf) {
                                publish_layout.visibility = View.VISIBLE
                            } else {
                                showNoData(getString(R.string.txt_no_dynmaic), View.GONE, R.mipmap.ic_no_dynamic)
                            }
                            // refreshComplete(0) ends the refresh indicator without adding rows.
                            recyclerView.refreshComplete(0)
                        }
                    } else {
                        // For later pages, an empty result marks the end of the list so load-more
                        // stops firing.
                        if (!it.showSuccess.isNullOrEmpty()) {
                            adapter?.addAll(it.showSuccess!!)
                            recyclerView.refreshComplete(it.showSuccess?.size!!)
                        } else
                            recyclerView.setNoMore(true)
                    }
                }
                // Undoes the page step taken by load-more. For example, if load-more moved pageNo
                // to 3 and that fails, pageNo returns to 2, so the next load-more asks for 3
                // again.
                if (it.showError != null) {
                    stopAnimation()
                    if (pageNo > 1) pageNo -= 1
                    recyclerView.refreshComplete(0)
                    activity?.longToast(it.showError!!)
                }

            }
        })
        mViewModel?.uiModelLiveData?.observe(this, object : Observer<BaseViewModel.UIModel> {
            override fun onChanged(it: BaseViewModel.UIModel) {
                // A Video result opens the media browser from the stored videoView.
                if (it.showSuccess is Video) {
                    loadAndSendVideo(it.showSuccess, videoView!!)
                } else {
                    when (it.showType) {
                        1 -> {
                            // Rows change only when showProgress is false. Type 1 flips
                            // collectStatus between 0 and 1 on the row at adapter.clickPosition.
                            if (!it.showProgress) {
                                if (adapter!!.dataList!![adapter!!.clickPosition].collectStatus == 0) {
                                    adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 1
                                    showToast("已收藏")
                                } else {
                                    adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 0
                                    showToast("已取消")
                                }
                            }
                        }
                        5, 7 -> {
                            if (!it.showProgress) {
                                // Updates the first row whose dynamicId matches the clicked row,
                                // then breaks out of the loop.
                                val model = adapter!!.dataList!![adapter!!.clickPosition]
                                for (squareModel in adapter!!.dataList!!) {
                                    if (model.dynamicId == squareModel.dynamicId) {
                                        // Type 7 always ends at goodStatus 2 and adds one only
                                        // from status 0: good 10 with status 0 becomes 11, but
                                        // status 1 stays at 10. Type 5 toggles: status 0 becomes 1
                                        // and adds one, while any other status (including 2)
                                        // becomes 0 and subtracts one.
                                        if (it.showType == 7) {
                                            if (squareModel.goodStatus == 0) {
                                                squareModel.good = squareModel.good + 1
                                            }
                                            squareModel.goodStatus = 2
                                        } else {
                                            if (squareModel.goodStatus == 0) {
                                                squareModel.goodStatus = 1
                                                squareModel.good = squareModel.good + 1
                                            } else {
                                                squareModel.goodStatus = 0
                                                squareModel.good = squareModel.good - 1
                                            }
                                        }
                                        // Adds 1 to map the data index to a layout position in the
                                        // wrapping LRecyclerViewAdapter, which places a row ahead
                                        // of the data. A holder that is off screen is null and is
                                        // skipped.
                                        mHolder =
                                            recyclerView.findViewHolderForLayoutPosition(adapter!!.clickPosition + 1) as SquareViewHolder?
                                        mHolder?.let { holder -> holder.setFabulous(squareModel, holder.itemView, true) }
                                        break
                                    }
                                }
                            }
                        }
                        2 -> {
                            showToast("屏蔽成功")
                        }
                        3 -> {
                            if (!it.showProgress) {
                                // Flips follow on every row by the clicked row's author and
                                // notifies the listener once per matching row. The toast reads
                                // model.follow after the loop, and model is one of those rows, so
                                // it shows the new state.
                                val model = adapter!!.dataList!![adapter!!.clickPosition]
                                for (squareModel in adapter!!.dataList!!) {
                                    if (model.userId == squareModel.userId) {
                                        if (squareModel.follow == 0) {
                                            squareModel.follow = 1
                                        } else {
                                            squareModel.follow = 0
                                        }
                                        if (onFollowListener != null)
                                            onFollowListener?.follow(model.userId, squareModel.follow)
                                    }
                                }
                                if (model.follow == 0)
                                    showToast("已取关")
                                else
                                    showToast("已关注")
                            }
                        }
                    }
                }
                // Any error is shown as a long toast, whatever showType it came with.
                if (it.showError != null) {
                    activity!!.longToast(it.showError!!)
                }

            }
        })
    }

    // The adapter reports its more-menu, like and video taps back through the listener interfaces
    // this fragment implements.
    private fun initRecycler() {
        adapter = SquareNewAdapter(activity!!)
        adapter!!.setListener(this)
        adapter!!.setFabulousListener(this)
        adapter!!.setLoadVideoUrlListener(this)
        adapter!!.setUserId(userId)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemAnimator(null)
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.setAdapter(mLRecyclerViewAdapter)
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View?, position: Int) {
                // Records the tapped row in clickPosition, which is later used to remove that row
                // when the details screen reports a deletion. Request code 1001 identifies this
                // launch.
                clickPosition = position
                RouteManager.instance.toActDynDetails(
                    activity!!,
                    1001,
                    adapter?.dataList!![position].dynamicId,
                    adapter?.dataList!![position],
                    false
                )
            }

            override fun onLongItemClick(view: View?, position: Int) {}
        })
    }

    // One-based page counter shared by the first load, refresh, load-more and the prompt retries.
    // The list observer decides between replacing and appending from it.
    var pageNo = 1
    private var pageSize = 20
    private fun refreshData() {
        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            // Refresh always restarts at page 1. When offline, it just closes the indicator and
            // shows a toast.
            override fun onRefresh() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    pageNo = 1
                    mViewModel?.getMineDyn(userId, pageNo, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            // Increments pageNo before the request; the error branch of the list observer rolls it
            // back.
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    pageNo += 1
                    mViewModel?.getMineDyn(userId, pageNo, pageSize)
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    override fun onChanged(t: Any?) {
        if (t is ShareDataModel) {
            // A share increments resend on the first row with that dynId, and the labelled return
            // stops the forEach there.
            run breaking@ {
                adapter!!.dataList!!.forEach {
                    if (it.dynamicId == t.dynId) {
                        it.resend = it.resend + 1
                        adapter!!.notifyItemChanged(adapter!!.dataList!!.indexOf(it))
                        return@breaking
                    }
                }
            }
        } else if (t is SquareModel) {
            // Copies the like and comment counts reported by the details screen onto every row
            // with the same dynamicId. Unlike the share and edit branches, it does not stop at the
            // first match.
            adapter!!.dataList!!.forEach {
                if (it.dynamicId == t.dynamicId) {
                    it.good = t.good
                    it.goodStatus = t.goodStatus
                    it.comment = t.comment
                    adapter!!.notifyItemChanged(adapter!!.dataList!!.indexOf(it))
                }
            }
        } else if (t is DelDynamicLModel) {
            // Removes the row the user last tapped to open details. A value of -1 means no row has
            // been tapped yet. An emptied list shows the publish prompt again.
            if (clickPosition != -1) {
                adapter!!.remove(clickPosition)
                if (adapter!!.dataList!!.isEmpty()) {
                    publish_layout.visibility = View.VISIBLE
                }
            }
        } else if (t is DynOperationModel) {
            // type 4: delete dynamic
            if (t.type == 4) {
                // This only sends the delete request; the row itself is removed when the delete
                // LiveData reports back.
                if (NetWorkUtils.isNetworkAvailable(activity!!))
                    mViewModel?.delDyn(t.dynId)
            }
        } else if (t is DynPublishModel) {
            // A new post triggers a reload only on the user's own page while the list is empty;
            // otherwise the list is left as it is.
            if (isSelf && adapter?.dataList!!.isEmpty() && NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                pageNo = 1
                mViewModel?.getMineDyn(userId, pageNo, pageSize)
            }
        } else if (t is EditDynContentModel) {
            // Replaces the content text of the first row whose dynamicId matches the edit, then
            // stops.
            run loop@{
                adapter!!.dataList!!.forEach {
                    if (it.dynamicId == t.dynId) {
                        it.content = t.content
                        adapter!!.notifyItemChanged(adapter!!.dataList!!.indexOf(it))
                        return@loop
                    }
                }
            }
        }

    }

    // Passes the view's on-screen position and size in a single MediaInfoModel, so the browser
    // knows where the video sits on screen. mediaType 2 and the launch arguments are fixed values.
    fun loadAndSendVideo(videoModel: Video, view: View) {
        val mediaInfoModel = MediaInfoModel()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        mediaInfoModel.left = location[0]
        mediaInfoModel.top = location[1]
        mediaInfoModel.width = view.width
        mediaInfoModel.height = view.height
        mediaInfoModel.videoId = videoModel.videoId
        mediaInfoModel.mediaType = 2
        val listBrowse = ArrayList<MediaInfoModel>()
        listBrowse.add(mediaInfoModel)
        BrowseMediaActivity.startBrowseActivity(activity!!, 2, 1, 0, 0, listBrowse)
    }

    // Detaches this fragment from the static LiveData it observed in initView.
    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }


    private fun clearLiveData() {
        ActDynDetails.squareModelLiveData.clearLiveData()
        ActDynDetails.delDynLiveData.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        UploadFilePathWorker.successLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
    }


    private fun removeObserver() {
        ActDynDetails.delDynLiveData.removeObserver(this)
        ActDynDetails.squareModelLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
        UploadFilePathWorker.successLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    // Data index of the last item tap; -1 until a row is tapped.
    private var clickPosition = -1

    // Snapshots the row at position into a DynOperationModel and opens the bottom sheet with it.
    // Sheet actions call the view model, and their results return through the showType branches of
    // the uiModelLiveData observer.
    override fun operationMore(position: Int) {
        val model = DynOperationModel(
            adapter!!.dataList!![position].userId,
            adapter!!.dataList!![position].dynamicId, 0,
            adapter!!.dataList!![position].follow, adapter!!.dataList!![position].collectStatus, false,
            adapter!!.dataList!![position]
        )
        val sheet = FgDynSheet()
        sheet.showBottomDialog(model, activity!!)
        sheet.setListener(object : OnDynOperationListener {
            override fun follow(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                    mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
            }

            override fun share(operationModel: DynOperationModel) {
                RouteManager.instance.toDynShareActivity(activity!!, operationModel.mSquareModel)
            }

            override fun shield(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                    mViewModel?.shieldDyn(operationModel.id, 1)
            }

            override fun report(operationModel: DynOperationModel) {
                RouteManager.instance.toReportActivity(activity!!, operationModel.dynId, 2)
            }

            override fun store(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                    mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
            }

        })
    }

    override fun fabulous(position: Int) {
        val model = adapter!!.dataList!![position]
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
            // Sends 1 when the row is not liked (goodStatus 0) and 0 otherwise, so a super-liked
            // row (status 2) sends 0.
            mViewModel?.fabulousDyn(model.dynamicId, if (model.goodStatus == 0) 1 else 0)
    }

    override fun superFabulous(position: Int, view: View) {
        // A row already at goodStatus 2 sends no request.
        if (adapter?.dataList!![position].goodStatus == 2) {
            return
        } else {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext))
                mViewModel?.superFabulousDyn(adapter?.dataList!![position].dynamicId)
        }
    }

    // Keeps the video and its view, then opens the browser at once with that view.
    override fun loadVideoUrl(video: Video, view: View) {
        this.video = video
        this.videoView = view
        loadAndSendVideo(video, view)
    }

    // Hands the picked media to the publish screen. Cancelling does nothing.
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {

        override fun onResult(result: MutableList<LocalMedia>) {
            RouteManager.instance.toPublishDynamic(activity!!, false, null, result as ArrayList<LocalMedia>)
        }

        override fun onCancel() {
        }
    }

    override fun onLazyClick(v: View) {
        // Opens the live-photo picker with nothing preselected; the picked media reach
        // MyResultCallback.
        if (v.id == R.id.publish_btn) {
            LivePhotosHelper.getInstance(activity!!).setOnResultCallback(MyResultCallback())
            LivePhotosHelper.getInstance(activity!!).loaderLivePhotos(ArrayList())
        }

    }


    // Registers the single listener used by the follow branch, replacing any earlier one.
    fun setOnFollowListener(onFollowListener: OnFollowListener) {
        this.onFollowListener = onFollowListener
    }

    // Writes the same follow value onto every loaded row, whatever its author.
    fun updateFollow(followStatus: Int) {
        for (square in adapter!!.dataList!!) {
            square.follow = followStatus
        }
    }

}
