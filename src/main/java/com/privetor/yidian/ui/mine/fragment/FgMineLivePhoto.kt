/*
 * Shows one user's live-photo list with pull-to-refresh and load-more, and opens a tapped item's
 * video in BrowseMediaActivity. The lazy first load, refresh and load-more each call the view
 * model's getMineLivePhoto with the current pageNo. Results arrive on uiLivePhotoModel and replace
 * the list when pageNo is 1, or are appended otherwise. Taps come through the adapter's shared
 * urlLiveData: onChanged stores the tapped view and requests the video URL, and a success on
 * uiModelLiveData then launches the browser using that stored view.
 */
package com.privetor.yidian.ui.mine.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.MineLivePhotoAdapter
import com.privetor.yidian.base.BaseLazyFragment
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.model.viewmodel.UserViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.longToast
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import kotlinx.android.synthetic.main.fragment_mine_live_photo.*

class FgMineLivePhoto : BaseLazyFragment<UserViewModel>(), Observer<Any> {

    private var adapter: MineLivePhotoAdapter? = null
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null

    // One-based page counter: 1 means the result replaces the list, and any higher value means it
    // is appended. It is raised before a load-more request and lowered again if that request
    // fails.
    private var pageNo = 1
    private var pageSize = 20

    // Nullable because arguments?.getLong yields null when there are no arguments; every request
    // unwraps it with !!, so a missing argument throws there.
    private var userId: Long? = 0
    private var videoView: View? = null

    // Declared on an instance, so a caller needs an existing fragment to build another one; the id
    // it stores is read back in initView.
    fun newInstance(userId: Long): FgMineLivePhoto {
        var fragment = FgMineLivePhoto()
        val bundle = Bundle()
        bundle.putLong("userId", userId)
        fragment.arguments = bundle
        return fragment
    }

    override fun initView() {
        userId = arguments?.getLong("userId")
        initRecycler()
        // Cleared before subscribing, since a LiveData hands its latest value to each new
        // observer.
        MineLivePhotoAdapter.urlLiveData.clearLiveData()
        MineLivePhotoAdapter.urlLiveData.observe(this, this)
    }

    override fun initData() {
        refreshData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mine_live_photo
    }

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.let {
            it?.apply {
                uiLivePhotoModel.observe(this@FgMineLivePhoto, Observer { it ->
                    it.showSuccess?.let {
                        // Example: page 1 with no items shows the empty placeholder, while page 3
                        // with no items appends nothing and only ends the loading footer with
                        // refreshComplete(0).
                        if (pageNo == 1) {
                            stopAnimation()
                            if (it.isNotEmpty()) {
                                hidePrompt()
                                // The first page goes through DateUtil.getLinkist, while later
                                // pages go through DateUtil.getSysLink before being added.
                                adapter?.setDataList(DateUtil.getLinkist(it))
                                recyclerView.refreshComplete(it.size)
                            } else {
                                showNoData(
                                    getString(R.string.txt_no_livephoto),
                                    getString(R.string.txt_next_no_livephoto),
                                    R.mipmap.ic_no_livephoto
                                )
                                recyclerView.refreshComplete(0)
                            }
                        } else {
                            if (it.isNotEmpty()) {
                                adapter?.addAll(DateUtil.getSysLink(it))
                            }
                            recyclerView.refreshComplete(it.size)
                        }
                    }
                    // Example: if page 3 fails, pageNo drops back to 2, so the next load-more asks
                    // for page 3 again; a failure on page 1 leaves pageNo at 1.
                    it.showError?.let {
                        stopAnimation()
                        if (pageNo > 1) {
                            pageNo -= 1
                        }
                        recyclerView.refreshComplete(0)
                        activity?.longToast(it)
                    }
                })
            }
        }

        mViewModel?.apply {
            uiModelLiveData.observe(this@FgMineLivePhoto, Observer {
                it.showSuccess?.let {
                    // videoView is set in onChanged before getVideoUrl runs, so a URL result that
                    // arrives with no prior tap makes the !! throw.
                    loadAndSendVideo(it as Video, videoView!!)
                }
            })
        }
    }

    private fun initRecycler() {
        adapter = MineLivePhotoAdapter(activity!!)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        recyclerView.setHasFixedSize(true)
        // With no item animator set, replacing or appending items does not run change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mLRecyclerViewAdapter
    }

    private fun startAnimation(){
        loadingView.playAnimation()
        loadingView.visibility = View.VISIBLE
    }
    
    internal fun stopAnimation() {
        loadingView.cancelAnimation()
        loadingView.visibility = View.GONE
    }

    // When offline, the no-network state is shown only if refresh is false; onLazyLoad is the only
    // caller and passes false.
    private fun loadData(refresh: Boolean) {
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
            mViewModel?.apply {
                getMineLivePhoto(userId!!, pageNo, pageSize)
            }
        } else {
            if (!refresh) {
                stopAnimation()
                showNoNetWork()
            }
        }
    }

    private fun refreshData() {
        recyclerView.setOnRefreshListener({
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                // Resetting to 1 makes the result handler replace the list instead of appending to
                // it.
                pageNo = 1
                mViewModel?.apply { getMineLivePhoto(userId!!, pageNo, pageSize) }
            } else {
                // Offline, the refresh spinner is ended at once with a count of zero so the list
                // does not stay in the refreshing state.
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        })

        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                    // Raised before the request; the error handler in startObserve undoes this
                    // step.
                    pageNo += 1
                    mViewModel?.apply { getMineLivePhoto(userId!!, pageNo, pageSize) }
                } else {
                    recyclerView.refreshComplete(0)
                    showToast(resources.getString(R.string.net_error_txt))
                }
            }
        })
    }

    override fun onLazyLoad() {
        startAnimation()
        loadData(false)
    }

    override fun onChanged(it: Any?) {
        // Only URLGetModel values are handled; anything else posted to urlLiveData is ignored.
        if (it is URLGetModel) {
            videoView = it.view
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.mContext)) {
                mViewModel?.getVideoUrl(it.video.videoId!!)
            } else {
                activity!!.longToast("获取视频地址失败，请检查网络")
            }
        }
    }

    // Records the tapped view's on-screen position and size together with the video id in a single
    // MediaInfoModel, then passes it as a one-item list to the browser.
    internal fun loadAndSendVideo(videoModel: Video, view: View) {
        var info = MediaInfoModel().apply {
            var location = IntArray(2)
            view.getLocationOnScreen(location)
            left = location[0]
            top = location[1]
            width = view.width
            height = view.height
            videoId = videoModel.videoId
            mediaType = 2
        }
        var list = ArrayList<MediaInfoModel>().apply { add(info) }
        BrowseMediaActivity.startBrowseActivity(activity!!, 2, 1, 0, 0, list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the observe call in initView, because urlLiveData belongs to the adapter
        // class and outlives this fragment.
        MineLivePhotoAdapter.urlLiveData.removeObserver(this)
    }
}
