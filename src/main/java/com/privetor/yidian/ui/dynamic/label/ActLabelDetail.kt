/*
 * Shows one label's page: a header with the label name, its use count and, for labels of type 3, a
 * linked activity card, above a paged list of posts that carry the label. Intent extras pick the
 * label. LabelViewModel loads the label, the activity and the posts, and its two LiveData streams
 * drive every screen update, both for loads and for like, collect and follow actions. Other
 * screens publish share, like, comment, delete, follow and edit changes through shared LiveData,
 * which onChanged applies to matching rows. Paging state lives in pageNo, which the list callbacks
 * advance and the error path rolls back.
 */
package com.privetor.yidian.ui.dynamic.label

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.SquareNewAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnDynOperationListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynDetailModel
import com.privetor.yidian.model.livedata.DynOperationModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.livedata.ShareDataModel
import com.privetor.yidian.model.viewmodel.LabelViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.square.ActDynDetails
import com.privetor.yidian.ui.dynamic.square.DynShareActivity
import com.privetor.yidian.ui.dynamic.square.EditDynContentActivity
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.bumptech.glide.Glide
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.act_label_detail.*
import kotlinx.android.synthetic.main.layout_label_header.*

class ActLabelDetail : BaseVMActivity<LabelViewModel>(), Observer<Any>, OnLazyClickListener,
    OnDynMoreListener, OnFabulousListener, OnLoadVideoUrlListener {

    // Header view inflated in initHeader and added above the posts; the label info handler reads
    // it again to fill user_num_tv.
    private var header: View? = null
    // Wraps the posts adapter so LRecyclerView can add the header and handle refresh and load-more
    // around the plain rows.
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null

    private var labelNameTv: TextView? = null
    private var active_img_iv: ImageView? = null
    private var act_time_tv: TextView? = null
    private var activeLayout: ConstraintLayout? = null
    // Comes from the "labelId" extra, 0 when it is absent, and keys every label, post and activity
    // request.
    private var labelId: Long = 0
    private var labelType: Int = 0
    // Starts as the intent extra and is replaced by the server name once label info arrives; the
    // scroll listener shows it as the title.
    private var labelName = ""
    // 1-based page index shared by refresh, load-more and the posts observer, which uses pageNo ==
    // 1 to decide between replacing and appending.
    private var pageNo = 1
    private var pageSize = 20
    private var adapter: SquareNewAdapter? = null
    // Set only by the label info response; the activity card and the publish flow both depend on
    // it, and the publish paths use labelModel!!.
    private var labelModel: LabelModel? = null
    // Reused buffer that is cleared and refilled with this single label each time the publish
    // screen is opened.
    private val labelList = ArrayList<LabelModel>()
    // Set only when activity info arrives for a type 3 label; the card tap and the publish button
    // read it.
    private var activityModel: ActivityModel? = null
    // View of the last video row the adapter reported, kept for the Video response, which needs
    // its position on screen.
    private var videoView: View? = null

    override fun getLayoutResId(): Int {
        return R.layout.act_label_detail
    }

    override fun initView() {
        // The "labelName" extra is required here: getStringExtra returns null when it is missing,
        // and !! then throws.
        labelName = intent.getStringExtra("labelName")!!
        labelId = intent.getLongExtra("labelId", 0)
        labelType = intent.getIntExtra("labelType", 0)

        // initDynRecycler must run before initHeader; addHeaderView is called through a safe call
        // on the wrapper adapter, so reversing the order would skip the header without any error.
        setStatusBar()
        initDynRecycler()
        initHeader()
    }

    override fun initData() {
        // Shows the intent name at once, before the server's label info replaces it with the
        // "#name" form.
        labelNameTv?.text = labelName

        // The first load goes through loadData; refreshData only installs the pull and load-more
        // callbacks and sends nothing itself.
        loadData()
        refreshData()
    }

    override fun initListener() {
        ivBack.setOnClickListener(this)
        activeLayout?.setOnClickListener(this)
        publish_btn.setOnClickListener(this)

        // Four of the five shared streams are cleared before observing, because a newly attached
        // LiveData observer receives the last stored value; delDynLiveData is observed without a
        // clear.
        ActDynDetails.squareModelLiveData.clearLiveData()
        ActDynDetails.dynDetailModelLiveData.clearLiveData()
        DynShareActivity.Companion.shareDataLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()

        // The activity is the Observer for all five streams, so onChanged tells their payloads
        // apart by type.
        DynShareActivity.Companion.shareDataLiveData.observe(this, this)
        ActDynDetails.dynDetailModelLiveData.observe(this, this)
        ActDynDetails.delDynLiveData.observe(this, this)
        ActDynDetails.squareModelLiveData.observe(this, this)
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
    }

    override fun onRefreshWorkPrompt() {
        super.onRefreshWorkPrompt()
        // Retry from the no-network prompt repeats the label and posts requests, using whatever
        // pageNo is current.
        loadData()
    }

    private fun setStatusBar() {
        // Kept in the base class field mImmersionBar; titleBar(toolbar) pads the toolbar so it
        // sits below the status bar.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar
            ?.statusBarDarkFont(true)
            ?.titleBar(toolbar)
            ?.init()
    }

    private fun initHeader() {
        header = LayoutInflater.from(this).inflate(R.layout.layout_label_header, null)
        labelNameTv = header?.findViewById(R.id.label_name_tv)
        active_img_iv = header?.findViewById(R.id.active_img_iv)
        act_time_tv = header?.findViewById(R.id.act_time_tv)
        activeLayout = header?.findViewById(R.id.active_layout)

        // Safe call: nothing is added if the wrapper adapter has not been created yet.
        mLRecyclerViewAdapter?.addHeaderView(header)
    }

    private fun initDynRecycler() {
        adapter = SquareNewAdapter(this)
        // The adapter is configured with the label type, the hot flag and a position count of 2
        // before it is wrapped, so rows bind with these settings from the first layout.
        adapter?.setType(labelType)
        adapter?.setHot(true)
        adapter?.setPositionNum(2)
        adapter?.setListener(this)
        adapter?.setFabulousListener(this)
        adapter?.setLoadVideoUrlListener(this)

        // LRecyclerViewAdapter adds header and footer positions around the posts, which is why
        // layout positions and data positions differ later on.
        mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        recyclerView.setHasFixedSize(true)
        // Item animations are turned off, so like and collect updates redraw rows in place.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerViewAdapter


        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onLongItemClick(view: View?, position: Int) {
            }

            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                // position is the data index the posts adapter gives, and it indexes dataList
                // directly; the route also receives the row model and false.
                RouteManager.getInstance().toActDynDetails(
                    this@ActLabelDetail,
                    adapter?.dataList!![position].dynamicId,
                    adapter?.dataList!![position], false
                )
            }

        })

        recyclerView.setLScrollListener(object : LRecyclerView.LScrollListener {
            override fun onScrolled(distanceX: Int, distanceY: Int) {
                // Shows the fixed title text whenever the reported vertical distance is zero, and
                // the label name otherwise; the text is set only when it differs, so repeated
                // scroll events leave it unchanged.
                if (Math.abs(distanceY) == 0) {
                    title_tv.text = "标签"
                } else {
                    if (title_tv.text != labelName) {
                        title_tv.text = labelName
                    }
                }
            }

            override fun onScrollDown() {
            }

            override fun onScrollUp() {
            }

            override fun onScrollStateChanged(state: Int) {
            }

        })
    }

    private fun refreshData() {
        // Pull-to-refresh resets pageNo to 1, so the posts observer replaces the list instead of
        // appending.
        recyclerView.setOnRefreshListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                pageNo = 1
                mViewModel?.getLabelDyn(labelId, pageNo, pageSize)
            } else {
                // refreshComplete(0) stops the refresh spinner that would otherwise keep running
                // when no request is sent.
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        }

        recyclerView.setOnLoadMoreListener {
            if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                // pageNo is increased only when a request is really sent; if that request fails,
                // the posts observer steps it back.
                pageNo += 1
                mViewModel?.getLabelDyn(labelId, pageNo, pageSize)
            } else {
                recyclerView.refreshComplete(0)
                showToast(resources.getString(R.string.net_error_txt))
            }
        }
    }

    private fun loadData() {
        // Label info and the current page are requested together; with no network the loading
        // state is cleared and the no-network prompt is shown, and onRefreshWorkPrompt later
        // retries.
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
            mViewModel?.getLabelInfo(labelId)
            mViewModel?.getLabelDyn(labelId, pageNo, pageSize)
        } else {
            cancelLoading()
            showNoNetWork()
        }
    }

    override fun providerVMClass(): Class<LabelViewModel>? {
        return LabelViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // One stream carries label info, activity info, video info and the results of like,
        // collect and follow actions; showSuccess's runtime type picks the handler, and action
        // results with no matching type are told apart by showType.
        mViewModel?.uiModel?.observe(this, Observer {
            val showLoading = it.showProgress
            if (showLoading) {
                showLoading()
            }

            val showSuccess = it.showSuccess
            when {
                showSuccess is LabelModel -> {
                    labelModel = showSuccess
                    // The server name replaces the intent value and throws if it is null; the
                    // scroll title uses it from now on.
                    labelName = showSuccess.name!!
                    if (showSuccess.type == 3) {
                        labelNameTv!!.setTextColor(labelNameTv!!.resources.getColor(R.color.color_1E1F2E))
                    } else {
                        labelNameTv!!.setTextColor(labelNameTv!!.resources.getColor(R.color.color_1E1F2E))
                    }
                    labelNameTv!!.text = "#${showSuccess.name}"
                    // frequency is shown as a bare number in the header's user count.
                    header!!.findViewById<TextView>(R.id.user_num_tv).text = "${showSuccess.frequency}"
                    // Only type 3 labels have an activity, so only they ask for activity info; its
                    // reply returns on this same stream as an ActivityModel.
                    if (showSuccess.type == 3) {
                        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getApplication())) {
                            mViewModel?.getActivityInfo(showSuccess.activityId)
                        }
                    }
                }
                showSuccess is Video -> {
                    // videoView is set by loadVideoUrl before this reply can arrive; the !! throws
                    // if it is still null.
                    loadAndSendVideo(showSuccess, videoView!!)
                }
                showSuccess is ActivityModel -> {
                    // The card is shown only while the stored label is type 3, so activity data
                    // arriving for any other label changes nothing.
                    if (labelModel != null) {
                        if (labelModel?.type == 3) {
                            activityModel = showSuccess
                            activeLayout!!.visibility = View.VISIBLE
                            publish_btn.visibility = View.VISIBLE
                            Glide.with(PriveTorApplication.getMContext())
                                .load(OSSUtil.getFullUrl(showSuccess.card))
                                .apply(GlideUtils.getImageRequestOptions(8))
                                .into(active_img_iv!!)

                            // days sets the countdown: days = 5 shows 5 remaining, days = 0 still
                            // shows 1 remaining, and a negative value marks the activity ended,
                            // clears the text icon and disables publishing.
                            if (showSuccess.days > 0) {
                                act_time_tv?.text = "剩余${showSuccess.days}天 · ${showSuccess.numbers}人参加"
                            } else if (showSuccess.days == 0) {
                                act_time_tv?.text = "剩余1天 · ${showSuccess.numbers}人参加"
                            } else {
                                act_time_tv?.text = "已结束"
                                act_time_tv?.compoundDrawablePadding = 0
                                act_time_tv?.setCompoundDrawables(null, null, null, null)
                                publish_btn.text = "已结束"
                                publish_btn.isEnabled = false
                                publish_btn.setBackgroundResource(R.drawable.draw_16_add_bg)
                            }
                        }
                    }
                }
                else -> {
                    // 1: collect, 3: follow, 5: like, 6: super like
                    when (it.showType) {
                        1 -> {
                            if (!it.showProgress) {
                                // Collect flips the tapped row's collectStatus between 0 and 1
                                // only when the reply carries no progress flag, so a progress
                                // update does not toggle it twice.
                                if (adapter!!.dataList!![adapter!!.clickPosition].collectStatus == 0) {
                                    adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 1
                                    showToast("已收藏")
                                } else {
                                    adapter!!.dataList!![adapter!!.clickPosition].collectStatus = 0
                                    showToast("已取消")
                                }
                            }
                        }
                        3 -> {
                            if (!it.showProgress) {
                                val clickModel = adapter!!.dataList!![adapter!!.clickPosition]
                                // Every post by the same author is flipped, so all rows for that
                                // user show the same follow state. The toast reads clickModel after
                                // the flip, so it reports the new state.
                                adapter!!.dataList!!.forEach { model ->
                                    if (clickModel.userId == model.userId) {
                                        // Flips 0 to 1 and any other value to 0.
                                        if (model.follow == 0) {
                                            model.follow = 1
                                        } else {
                                            model.follow = 0
                                        }
                                    }

                                }
                                if (clickModel.follow == 0) {
                                    showToast("已取关")
                                } else {
                                    showToast("已关注")
                                }
                            }
                        }
                        5, 6 -> {
                            if (!it.showProgress) {
                                val clickModel = adapter!!.dataList!![adapter!!.clickPosition]
                                // Looks the row up again by dynamicId; the first row with that id
                                // is the one updated and redrawn.
                                val model = adapter!!.dataList!!.firstOrNull { item ->
                                    clickModel.dynamicId == item.dynamicId
                                }
                                if (model != null) {
                                    // A super like (showType 6) always sets goodStatus 2 and adds
                                    // one; a normal like toggles, for example goodStatus 0, good
                                    // 10 becomes 1, 11, and goodStatus 1, good 11 becomes 0, 10.
                                    if (it.showType == 6) {
                                        model.goodStatus = 2
                                        model.good += 1
                                    } else if (model.goodStatus == 0) {
                                        model.goodStatus = 1
                                        model.good += 1
                                    } else {
                                        model.goodStatus = 0
                                        model.good -= 1
                                    }
                                    // layout positions are shifted by the two list headers
                                    val holder = recyclerView.findViewHolderForLayoutPosition(
                                        adapter!!.clickPosition + 2
                                    ) as SquareNewAdapter.SquareViewHolder?
                                    if (holder != null) {
                                        // Only a row that is laid out now is redrawn at once; a
                                        // row off screen shows the changed model when it next
                                        // binds.
                                        val itemView: View = holder.itemView
                                        holder.setFabulous(model, itemView, true)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            val showError = it.showError
            if (showError != null) {
                // Errors are shown whatever the success branch did, since one reply may carry
                // both.
                this@ActLabelDetail.longToast(showError)
            }
        })

        // Posts pages arrive here; pageNo, which the request paths set beforehand, tells whether
        // this reply is a first page or a further one.
        mViewModel?.uiDynModel?.observe(this, Observer {
            val showSuccess = it.showSuccess
            if (showSuccess != null) {
                if (pageNo == 1) {
                    cancelLoading()
                    // An empty first page only ends the refresh; the list already in dataList is
                    // kept.
                    if (!showSuccess.isEmpty()) {
                        hidePrompt()
                        adapter?.dataList = showSuccess
                        recyclerView.refreshComplete(showSuccess.size)
                    } else {
                        recyclerView.refreshComplete(0)
                    }
                } else {
                    if (!showSuccess.isEmpty()) {
                        adapter?.addAll(showSuccess)
                        recyclerView.refreshComplete(showSuccess.size)
                    } else {
                        // An empty later page marks the end of the list, so load-more stops
                        // firing.
                        recyclerView.setNoMore(true)
                    }
                }
                val showError = it.showError
                if (showError != null) {
                    this@ActLabelDetail.longToast(showError)
                }
            } else {
                val showError = it.showError
                if (showError != null) {
                    cancelLoading()
                    // A failed later page undoes the increment, so the next load-more asks for the
                    // same page again: a failed page 3 leaves pageNo at 2, and the retry requests
                    // 3.
                    if (pageNo > 1) {
                        pageNo -= 1
                    }
                    recyclerView.refreshComplete(0)
                    this@ActLabelDetail.longToast(showError)
                }
            }
        })
    }

    override fun onChanged(t: Any?) {
        // Each branch finds rows by id and mutates the model in place; for shares, the first row
        // with the matching post id gets resend increased by one and is redrawn.
        if (t is ShareDataModel) {
            val iterator = adapter!!.dataList!!.iterator()
            while (iterator.hasNext()) {
                val model = iterator.next()
                if (model.dynamicId == t.dynId) {
                    model.resend += 1
                    // indexOf finds the same model just taken from the iterator; the list is not
                    // structurally changed before break, so the iterator is never used after a
                    // change.
                    val index = adapter!!.dataList!!.indexOf(model)
                    adapter!!.notifyItemChanged(index)
                    break
                }
            }
        } else if (t is SquareModel) {
            val iterator = adapter!!.dataList!!.iterator()
            while (iterator.hasNext()) {
                val model = iterator.next()
                if (model.dynamicId == t.dynamicId) {
                    model.good = t.good
                    model.goodStatus = t.goodStatus
                    model.comment = t.comment
                    val index = adapter!!.dataList!!.indexOf(model)
                    adapter!!.notifyItemChanged(index)
                    break
                }
            }
        } else if (t is DelDynamicLModel) {
            val iterator = adapter!!.dataList!!.iterator()
            while (iterator.hasNext()) {
                val model = iterator.next()
                if (model.dynamicId == t.dynId) {
                    val index = adapter!!.dataList!!.indexOf(model)
                    // Removal goes through the adapter by index, and break leaves the loop at
                    // once, before the iterator could notice the list has changed.
                    adapter!!.remove(index)
                    break
                }
            }
        } else if (t is DynDetailModel) {
            // 0: follow state changed, 1: collect state changed
            when (t.type) {
                // Follow changes hit every row by that author, because the follow state belongs to
                // the user, not to one post.
                0 -> {
                    val size = adapter!!.dataList!!.size
                    for (i in 0 until size) {
                        // These rows are changed in data only; no notify call is made in this
                        // branch, so the new state shows when a row next binds.
                        if (adapter!!.dataList!![i].userId == t.id) {
                            adapter!!.dataList!![i].follow = t.followUserStatus
                        }
                    }
                }
                1 -> {
                    val size = adapter!!.dataList!!.size
                    for (i in 0 until size) {
                        if (adapter!!.dataList!![i].dynamicId == t.dynId) {
                            adapter!!.dataList!![i].collectStatus = t.collectStatus
                            // The return ends onChanged after the first row with this post id has
                            // been updated.
                            return
                        }
                    }
                }
            }
        } else if (t is EditDynContentModel) {
            val iterator = adapter!!.dataList!!.iterator()
            while (iterator.hasNext()) {
                val model = iterator.next()
                // Copies the edited text onto the matching row and redraws only that row.
                if (model.dynamicId == t.dynId) {
                    model.content = t.content
                    val index = adapter!!.dataList!!.indexOf(model)
                    adapter!!.notifyItemChanged(index)
                    break
                }
            }
        }
    }

    private fun loadAndSendVideo(videoModel: Video, view: View) {
        val mediaInfoModel = MediaInfoModel()
        val location = IntArray(2)
        // Uses the view's position on screen and its size, so the browser receives where the
        // tapped video sits.
        view.getLocationOnScreen(location)
        mediaInfoModel.left = location[0]
        mediaInfoModel.top = location[1]
        mediaInfoModel.width = view.width
        mediaInfoModel.height = view.height
        mediaInfoModel.videoId = videoModel.videoId
        // One entry with media type 2 and the video id is sent; the browser is started with that
        // list and its fixed arguments.
        mediaInfoModel.mediaType = 2

        val mediaInfoModelList = ArrayList<MediaInfoModel>()
        mediaInfoModelList.add(mediaInfoModel)
        BrowseMediaActivity.startBrowseActivity(
            this,
            2,
            1,
            0,
            0,
            mediaInfoModelList
        )
    }

    override fun onLazyClick(v: View) {
        when (v) {
            // Cases are matched by view identity against the synthetic views, so each branch runs
            // only for that exact view.
            ivBack -> finish()
            active_layout -> {
                // Does nothing until activity info has been loaded for a type 3 label; poster and
                // id are then required to be non-null.
                if (activityModel != null) {
                    RouteManager.getInstance().toActActivityInfo(
                        this, activityModel?.poster!!,
                        activityModel?.id!!, labelId, false
                    )
                }
            }
            publish_btn -> {
                // Publishing needs an end date later than the server's current date and an
                // activity status of 1; otherwise the tap does nothing.
                val endTime = DateUtil.getDate(activityModel?.endDate) -
                        DateUtil.getDate(activityModel?.currentDate)
                if (endTime > 0 && activityModel?.status == 1) {
                    var isPublished = false
                    val draftDynModel =
                        PrefsUtils.getDraftDyn(PriveTorApplication.getMContext(), "DynDraft")
                    // return@forEach only moves on to the next label; once isPublished is set true
                    // it stays true.
                    draftDynModel?.publishDyn?.labelList?.forEach {
                        if (it.labelId == labelModel?.labelId) {
                            isPublished = true
                            return@forEach
                        }
                    }

                    if (!isPublished) {
                        // With no draft for this label the photo picker opens, and
                        // MyResultCallback forwards the chosen media to the publish screen.
                        LivePhotosHelper.getInstance(this).setOnResultCallback(MyResultCallback())
                        LivePhotosHelper.getInstance(this).loaderLivePhotos(ArrayList())
                    } else {
                        // A saved draft already holds this label, so the publish screen opens
                        // directly with the draft's media list.
                        labelList.clear()
                        labelList.add(labelModel!!)

                        RouteManager.getInstance().toPublishDynamic(
                            this, true,
                            labelList as ArrayList<LabelModel>,
                            draftDynModel!!.sourceList
                        )
                    }
                }
            }
        }
    }

    // Picker callback bound to this activity; cancelling does nothing, and a result opens the
    // publish screen with only this label.
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onCancel() = Unit

        override fun onResult(result: MutableList<LocalMedia>) {
            labelList.clear()
            labelList.add(labelModel!!)

            RouteManager.getInstance().toPublishDynamic(
                this@ActLabelDetail, true,
                labelList, result as ArrayList<LocalMedia>
            )
        }
    }

    override fun operationMore(position: Int) {
        // Reads the row's author, post id, follow and collect state into the model the bottom
        // sheet shows and hands back.
        val userId = adapter!!.dataList!![position].userId
        val dynamicId = adapter!!.dataList!![position].dynamicId
        val follow = adapter!!.dataList!![position].follow

        val model = DynOperationModel(
            userId, dynamicId, 0, follow,
            adapter!!.dataList!![position].collectStatus, false,
            adapter!!.dataList!![position]
        )

        val dialog = FgDynSheet()
        dialog.showBottomDialog(model, this)
        dialog.setListener(object : OnDynOperationListener {
            // Each sheet action sends a request only when the network is up; follow, collect and
            // shield results come back on uiModel and are applied there, while share and report
            // open other screens.
            override fun follow(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
                }
            }

            override fun share(operationModel: DynOperationModel) {
                RouteManager.getInstance().toDynShareActivity(
                    this@ActLabelDetail,
                    operationModel.mSquareModel
                )
            }

            override fun shield(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    mViewModel?.shieldDyn(operationModel.id, 1)
                }
            }

            override fun report(operationModel: DynOperationModel) {
                RouteManager.getInstance().toReportActivity(
                    this@ActLabelDetail, operationModel.dynId, 2
                )
            }

            override fun store(operationModel: DynOperationModel) {
                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                    mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
                }
            }
        })
    }

    override fun fabulous(position: Int) {
        val model = adapter!!.dataList!![position]
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
            // Asks for the opposite of the current state: goodStatus 0 sends 1, any other value,
            // including 2 for a super like, sends 0; the row changes only when the showType 5
            // reply arrives.
            val fabulous = if (model.goodStatus == 0) {
                1
            } else {
                0
            }
            mViewModel?.fabulousDyn(model.dynamicId, fabulous)
        }
    }

    override fun superFabulous(position: Int, view: View) {
        // A post that already holds a super like (goodStatus 2) gets no second request.
        when (adapter?.dataList!![position].goodStatus) {
            2 -> return
        }

        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
            mViewModel?.superFabulousDyn(adapter?.dataList!![position].dynamicId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from the shared streams, the same five it observes in
        // initListener.
        ActDynDetails.squareModelLiveData.removeObserver(this)
        ActDynDetails.dynDetailModelLiveData.removeObserver(this)
        ActDynDetails.delDynLiveData.removeObserver(this)
        DynShareActivity.Companion.shareDataLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    private var video: Video? = null
    // Stores the video and its row view so the Video reply handler can use the view later, then
    // opens the browser at once with the same data.
    override fun loadVideoUrl(video: Video, videoView: View) {
        this.video = video
        this.videoView = videoView
        loadAndSendVideo(video, videoView)
    }
}
