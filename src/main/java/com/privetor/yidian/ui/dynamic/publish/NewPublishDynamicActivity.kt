/*
 * Builds a post from picked media, labels, an optional circle and an optional location, then
 * either queues it for background publishing or stores it as a draft. initData fills the screen
 * state from intent extras or from the draft stored under "DynDraft", and MyResultCallback rebinds
 * the media grid after each pick. The label, circle and location pickers report back through
 * shared LiveData streams, which onChanged sorts by the value's type. labelList keeps a
 * placeholder tile at index 0, which is removed before the selector opens and before composeData
 * builds the bean. Publishing appends an entry to ConstantCache.list, persists that list and hands
 * the draft to PublishManager, while both back paths go through saveDraft.
 */
package com.privetor.yidian.ui.dynamic.publish

import android.graphics.Canvas
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.BigImageInfo
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.AddImageGridAdapter
import com.privetor.yidian.adapter.LabelAdapter
import com.privetor.yidian.base.BaseActivity
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.cache.ConstantCache
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLocalOpenListener
import com.privetor.yidian.listener.OnSelectPhotoListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.LabelBeans
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.ListDTO
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.post.DraftDynData
import com.privetor.yidian.model.bean.post.PrePublishData
import com.privetor.yidian.model.bean.post.PreSourceData
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.bean.post.UpLoadImage
import com.privetor.yidian.model.livedata.CircleDataModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.CompletePublishDynData
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.circle.fragment.FgCircleChildList
import com.privetor.yidian.ui.dynamic.dialog.FgSaveDynDialog
import com.privetor.yidian.ui.dynamic.publish.manager.work.worker.PublishManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.PrefsUtils
import com.privetor.yidian.util.longToast
import com.privetor.yidian.util.photo.LivePhotosHelper
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.act_publish_dyn.*
import java.util.ArrayList
import java.util.Collections

/**
 * 发布动态
 */
class NewPublishDynamicActivity : BaseActivity<SquareViewModel>(), OnLazyClickListener,
    Observer<Any> {
    /**
     * Labels shown in the horizontal strip. Index 0 holds the placeholder LabelModel (labelId 0,
     * default 1) whenever fewer than five labels are chosen; addLabelData and onChanged put it
     * back after edits.
     */
    private var labelList: MutableList<LabelModel> = mutableListOf()
    /**
     * Labels from the "labelList" extra, read only on the isEditLabel path when isEdit is false.
     */
    private var actLabelList: MutableList<LabelModel>? = null
    /**
     * Circle from the "circle" extra; when present it seeds category, circleId, circleName and
     * circleAvatar.
     */
    private var fromCircle: CircleModel? = null
    private var circleId: Long = 0
    /**
     * Media from the draft or the "mediaList" extra, bound once in initData. Later picks are bound
     * straight into the adapter, so publish and draft code read mAddDynImageAdapter.data, not this
     * list.
     */
    private var mediaList: MutableList<LocalMedia> = mutableListOf()
    private var mAddDynImageAdapter: AddImageGridAdapter? = null
    private var isEditLabel: Boolean = false
    /**
     * Rebuilt from the adapter's data on every image tap, with realPath used as both the origin
     * and the thumbnail URL.
     */
    private var bigImageList: MutableList<BigImageInfo> = mutableListOf()
    private var mLabelAdapter: LabelAdapter? = null
    /**
     * These fields are copied into PublishDynPostBean by composeData; they are filled from the
     * draft, the circle extra, the current user, or values delivered to onChanged.
     */
    private var category: String? = ""
    private var circleName: String? = ""
    private var circleAvatar: String? = ""
    private var city: String? = ""
    private var content: String? = ""
    private var location: String? = ""
    private var locationDes: String? = ""
    private var sex: Int? = 0
    private var userId: Long? = 0
    private var userName: String? = ""
    private var userImage:String? = ""
    private var latitudes: Double? = null
    private var longitudes: Double? = null
    /**
     * Set by composeData from the first media item's MIME type: 2 for an image, 3 for a video.
     * Otherwise it keeps 0 or the draft's value.
     */
    private var type: Int = 0
    private var locationModel: ListDTO? = null
    /**
     * True means the screen is restored from the draft stored under "DynDraft" instead of from the
     * intent's media and circle extras.
     */
    private var isEdit: Boolean = false
    private var dynamicId: String = ""
    private var info: UploadFileInfo? = null
    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * The bean composed by the last call to publishDyn().
     */
    private var publishDyn: PublishDynPostBean? = null
    private var imageFileList = arrayListOf<UpLoadImage>()//上传的图片信息list
    companion object {
        // Shared by all instances through the companion object. publishDyn posts true on it only
        // when the publish queue has just gained its first entry.
        var completeLiveData: CleanLiveData<CompletePublishDynData> = CleanLiveData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_publish_dyn
    }

    override fun initView() {
        setStatusBar()
        initImageRecycler()
        initLabelRecycler()
    }

    override fun providerVMClass(): Class<SquareViewModel>? {
        return SquareViewModel::class.java
    }

    /**
     * Three sources of state. With isEdit, everything comes from the stored draft. With
     * isEditLabel, labels come from the extra behind a placeholder. Otherwise the circle extra is
     * applied and only the placeholder is added. In both non-draft paths the "mediaList" extra is
     * required, because the !! throws if it is absent.
     */
    override fun initData() {
        isEdit = intent.getBooleanExtra("isEdit", false)
        isEditLabel = intent.getBooleanExtra("isEditLabel", false)
        actLabelList = intent.getParcelableArrayListExtra("labelList")
        fromCircle = intent.getParcelableExtra("circle")
        // sex is overwritten only when the user has one, so it stays 0 for a user without a sex
        // value.
        userId = UserManager.instance.user?.userId
        userName = UserManager.instance.user?.name
        userImage = UserManager.instance.user?.avatar
        if (UserManager.instance.user?.sex != null){
            sex = UserManager.instance.user?.sex
        }
        if (isEdit) {
            // setDraftData dereferences the draft with !!, so isEdit must only be passed while a
            // draft is stored.
            val draftDyn = PrefsUtils.getDraftDyn(this@NewPublishDynamicActivity, "DynDraft")
            setDraftData(draftDyn)
        } else {
            if (isEditLabel) {
                if (actLabelList != null) {
                    // If actLabelList is null, labelList stays empty and the strip shows no tile
                    // at all, not even the placeholder.
                    labelList.add(LabelModel(0, 0, "加标签  ", 1,0, 0))
                    labelList.addAll(actLabelList!!)
                    mLabelAdapter?.setDataList(labelList)
                }
            } else {
                if (fromCircle != null) {
                    category = fromCircle?.dictionaryCode
                    // The !! calls mean a passed circle must carry an avatar, an id and a name.
                    circleAvatar = fromCircle?.circleAvatar!!
                    circleId = fromCircle?.circleId!!
                    circleName = fromCircle?.circleName!!
                    circle_name_tv.text = circleName
                }
                initLabelData()
            }
            val parcelableArrayListExtra: MutableList<LocalMedia> =
                intent.getParcelableArrayListExtra("mediaList")!!
            mediaList.addAll(parcelableArrayListExtra)
        }
        // Decides the add tile. A first item that is a video hides it; otherwise it shows while
        // fewer than 9 items exist. For example, 4 images show it, 9 images hide it, and an empty
        // grid shows it.
        if (mediaList.isNotEmpty()) {
            if (PictureMimeType.isHasVideo(mediaList[0].mimeType)) {
                mAddDynImageAdapter?.setShowCamera(false)
            }else {
                mAddDynImageAdapter?.setShowCamera(mediaList.size < 9)
            }
        }else {
            mAddDynImageAdapter?.setShowCamera(true)
        }
        mAddDynImageAdapter?.bindData(mediaList)
        mAddDynImageAdapter?.setOnPhotoSelectChangedListener(object : OnSelectPhotoListener<LocalMedia> {
            override fun onChange(data: List<LocalMedia>?, position: Int) {

            }

            // Hands the grid's current items to LivePhotosHelper; the picker's result comes back
            // through MyResultCallback, which rebinds the grid.
            override fun onTakePhoto() {
                LivePhotosHelper.getInstance(this@NewPublishDynamicActivity)
                    .setOnResultCallback(MyResultCallback())
                LivePhotosHelper.getInstance(this@NewPublishDynamicActivity)
                    .loaderLivePhotos(mAddDynImageAdapter?.data!!)
            }

            override fun onPictureClick(data: LocalMedia?,
                                        position: Int,
                                        view: View) {
                Log.e("NewPublishDynamic", "position-----$position")
                // A video opens the media browser at the tapped view's bounds. An image opens the
                // preview over every item in the grid, starting at the tapped position.
                if (PictureMimeType.isHasVideo(data?.mimeType)) {
                    loadAndSendVideo(data!!, view)
                } else {
                    bigImageList.clear()
                    val mediaItems: List<LocalMedia> = mAddDynImageAdapter?.data!!
                    for (i in mediaItems) {
                        val bigImageInfo = BigImageInfo()
                        bigImageInfo.originUrl = i.realPath
                        bigImageInfo.thumbnailUrl = i.realPath
                        bigImageList.add(bigImageInfo)
                    }
                    loadBigImage(position)
                }
            }

            override fun onPictureLongClick(viewHolder: RecyclerView.ViewHolder?,
                                            data: LocalMedia?,
                                            position: Int,
                                            view: View?) {
                // Drag is started by hand when the item count differs from the helper's maxSize,
                // and also when the pressed holder is the last item. --size makes size the last
                // index, so with 5 items the holder at layoutPosition 4 matches.
                var size = mAddDynImageAdapter?.data!!.size
                if (size != LivePhotosHelper.getInstance(this@NewPublishDynamicActivity).maxSize) {
                    mItemTouchHelper?.startDrag(viewHolder!!);
                }
                if (viewHolder != null && viewHolder.layoutPosition == --size) {
                    mItemTouchHelper?.startDrag(viewHolder);
                }
            }

        })
        // While the text field is touched, the parent is asked not to intercept, so the field
        // scrolls its own text. The request is released on ACTION_UP, and returning false lets the
        // EditText still handle the event.
        edit.setOnTouchListener { view: View, motionEvent: MotionEvent? ->
            if (view.id == R.id.edit) {
                    view.parent.requestDisallowInterceptTouchEvent(true);
                    if (motionEvent?.action == MotionEvent.ACTION_UP) {
                        view.parent.requestDisallowInterceptTouchEvent(
                                false
                        );
                    }
            }

            return@setOnTouchListener false
        }
    }

    /**
     * Copies every saved field back, then rebuilds the labels as the placeholder plus the saved
     * labels. composeData removed the placeholder before saving, so only one placeholder ends up
     * in the list. The circle and location texts change only when the saved values are non-empty,
     * and the cursor is placed at the end of the restored content.
     */
    private fun setDraftData(draftDyn: DraftDynData?) {
        category = draftDyn!!.publishDyn.category
        circleId = draftDyn.publishDyn.circleId
        circleName = draftDyn.publishDyn.circleName
        circleAvatar = draftDyn.publishDyn.circleAvatar
        city = draftDyn.publishDyn.city
        content = draftDyn.publishDyn.content
        latitudes = draftDyn.publishDyn.latitudes
        location = draftDyn.publishDyn.location
        locationDes = draftDyn.publishDyn.locationDes
        longitudes = draftDyn.publishDyn.longitudes
        sex = draftDyn.publishDyn.sex
        type = draftDyn.publishDyn.type
        userId = draftDyn.publishDyn.userId
        labelList.add(LabelModel(0, 0, "加标签  ", 1,0, 0))
        labelList.addAll(draftDyn.publishDyn.labelList)
        mLabelAdapter?.setDataList(labelList)
        mediaList.addAll(draftDyn.sourceList)
        if (!TextUtils.isEmpty(draftDyn.publishDyn.circleName)) {
            circle_name_tv.text = draftDyn.publishDyn.circleName
        }
        if (!TextUtils.isEmpty(draftDyn.publishDyn.location)) {
            location_name_tv.text = draftDyn.publishDyn.location
        }
        edit.setText(content)
        if (content != null) {
            edit.setSelection(content!!.length)
        }
    }

    /**
     * The six shared streams are cleared before they are observed, and every one of them delivers
     * into onChanged. Because they live in companion objects beyond this activity, onDestroy
     * removes the observers again.
     */
    override fun initListener() {
        back_iv.setOnClickListener(this)
        publish_btn.setOnClickListener(this)
        circle_layout.setOnClickListener(this)
        location_layout.setOnClickListener(this)
        LabelAdapter.labelModelLiveData.clearLiveData()
        FgCircleChildList.circleModelLiveData.clearLiveData()
        FgSelectLabel.labelListLiveData.clearLiveData()
        FgSelectLocation.locationModelLiveData.clearLiveData()
        OSSUtil.uploadLiveData.clearLiveData()
        OSSUtil.uploadFailLiveData.clearLiveData()
        LabelAdapter.labelModelLiveData.observe(this, this)
        FgCircleChildList.circleModelLiveData.observe(this, this)
        FgSelectLabel.labelListLiveData.observe(this, this)
        FgSelectLocation.locationModelLiveData.observe(this, this)
        OSSUtil.uploadLiveData.observe(this, this)
        OSSUtil.uploadFailLiveData.observe(this, this)
    }

    /**
     * Uses dark status bar icons, fits title_layout below the status bar and enables keyboard
     * handling for the layout.
     */
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(title_layout)?.keyboardEnable(true)?.init()
    }

    /**
     * A 3-column grid with 7dp spacing. Nested scrolling is off so the enclosing layout does the
     * scrolling, and addItemHelper attaches the drag-to-reorder behaviour.
     */
    private fun initImageRecycler() {
        mAddDynImageAdapter = AddImageGridAdapter(this)
        addImgRecyclerView.setHasFixedSize(true)
        addImgRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ScreenUtils.dip2px(
                    this,
                    7f
                ),
                false
            )
        )
        addImgRecyclerView.layoutManager = GridLayoutManager(this, 3)
        addImgRecyclerView.isNestedScrollingEnabled = false
        addImgRecyclerView.adapter = mAddDynImageAdapter
        addItemHelper()
    }

    /**
     * Receives the full selection from the picker and rebinds the grid with it; mediaList is not
     * updated. The add tile hides at 9 items or for a single video. For example, 1 video gives
     * false, while 3 images give true.
     */
    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            if (result.size == 9){
                mAddDynImageAdapter?.setShowCamera(false)
            }else{
                mAddDynImageAdapter?.setShowCamera(result.size != 1 || !PictureMimeType.isHasVideo(result[0].mimeType))
            }
            mAddDynImageAdapter?.bindData(result)
        }

        /**
         * Cancelling the picker leaves the grid as it was.
         */
        override fun onCancel() {
        }

    }

    /**
     * Previews bigImageList starting at position, so the list must be built before the call, as
     * onPictureClick does. With AlwaysThumb, the thumbnail URL (here the same local path) is what
     * loads.
     */
    private fun loadBigImage(position: Int) {
        ImagePreview.getInstance().setContext(mContext)
            .setIndex(position)
            .setImageInfoList(bigImageList)
            .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysThumb)
            .setZoomTransitionDuration(250)
            .setShowErrorToast(true)
            .setEnableClickClose(true)
            .setEnableDragClose(false)
            .setEnableUpDragClose(false)
            .setShowCloseButton(true)
            .setCloseIconResId(R.mipmap.ic_back_white)
            .setShowDownButton(false)
            .setShowIndicator(false)
            .setIndicatorShapeResId(0)
            .setErrorPlaceHolder(R.drawable.draw_default_img_bg)
            .start()
    }

    /**
     * Long-press drag reorders the media grid; a drop onto an item of view type 1 changes nothing.
     */
    private fun addItemHelper() {
        mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // The dragged item is dimmed to 0.7 in onSelectedChanged, and clearView restores
                // it to 1. View type 1 items are never dimmed or drawn as moving.
                // The swipe directions are 0, so onSwiped is never triggered and items can only be
                // reordered.
                return makeMovementFlags(
                    ItemTouchHelper.UP
                            or ItemTouchHelper.DOWN
                            or ItemTouchHelper.LEFT
                            or ItemTouchHelper.RIGHT, 0
                )
            }

            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Moves the item one step at a time, swapping data and imageViewList together so
                // the two lists stay aligned by index. For example, moving from 1 to 3 swaps (1,2)
                // and then (2,3): the dragged item lands at 3, and the items that were at 2 and 3
                // shift up one place.
                try {
                    // 得到item原来的position
                    val fromPosition = source.adapterPosition
                    // 得到目标position
                    val toPosition = target.adapterPosition

                    if (target.itemViewType != 1) {
                        if (fromPosition < toPosition) {
                            for (i in fromPosition until toPosition) {
                                Collections.swap(mAddDynImageAdapter?.data, i, i + 1)
                                Collections.swap(mAddDynImageAdapter!!.imageViewList, i, i + 1)
                            }
                        } else if (fromPosition >= toPosition + 1) {
                            for (i in fromPosition downTo toPosition + 1) {
                                Collections.swap(mAddDynImageAdapter?.data, i, i - 1)
                                Collections.swap(mAddDynImageAdapter!!.imageViewList, i, i - 1)
                            }
                        }
                        // The adapter is told only the endpoints; the swaps above have already
                        // rearranged the lists to match.
                        mAddDynImageAdapter?.notifyItemMoved(fromPosition, toPosition)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The move reports true even when the target was of type 1 and nothing moved.
                return true
            }
            // Long-press dragging is built in here, alongside the manual startDrag calls made from
            // onPictureLongClick.
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && viewHolder.itemViewType != 1) {
                    viewHolder.itemView.alpha = 0.7f
                }
            }

            override fun onChildDraw(
                c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
            ) {
                if (viewHolder.itemViewType != 1) {
                    super.onChildDraw(
                        c,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                if (viewHolder.itemViewType != 1) {
                    viewHolder.itemView.alpha = 1f
                    super.clearView(recyclerView, viewHolder)
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {}
        })
        mItemTouchHelper?.attachToRecyclerView(addImgRecyclerView)
    }

    /**
     * A horizontal strip with line dividers and no item animator. Only a tap at position 0 does
     * anything, and it opens the label selector. When five labels are shown without a placeholder,
     * tapping the first label still opens the selector.
     */
    private fun initLabelRecycler() {
        mLabelAdapter = LabelAdapter(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView.isNestedScrollingEnabled = false
        val itemDecoration = DividerItemDecoration(this, RecyclerView.HORIZONTAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.draw_line_bg))
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = mLabelAdapter
        mLabelAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
                when (position) {
                    0 -> showSelectLabel()
                    else -> {
                    }
                }
            }

            override fun onLongItemClick(view: View?, position: Int) {}
        })
    }

    /**
     * A new post starts with only the placeholder tile.
     */
    private fun initLabelData() {
        labelList.add(LabelModel(0, 0, "加标签  ", 1,0, 0))
        mLabelAdapter?.setDataList(labelList)
    }

    /**
     * Called after a label is removed. The placeholder is inserted at index 0 only if no label has
     * labelId 0. For example, removing one of 5 chosen labels leaves 4, so the placeholder is
     * added back. If a created label (labelId 0) remains, nothing is added and the adapter is not
     * refreshed here.
     */
    private fun addLabelData() {
        var hasPlaceholder = false
        for (label in labelList) {
            if (label.labelId == 0L) {
                hasPlaceholder = true
            }
        }
        if (!hasPlaceholder) {
            labelList.add(
                0,
                LabelModel(
                    0,
                    0,
                    "加标签  ",
                    1,
                    0,
                    0
                )
            )
            mLabelAdapter?.setDataList(labelList)
        }
    }

    /**
     * Sends the tapped view's on-screen position and size, the video's realPath and its path as
     * the snapshot to BrowseMediaActivity as a one-item list.
     */
    private fun loadAndSendVideo(videoModel: LocalMedia, view: View) {
        val videoDetailInfo = MediaInfoModel()
        val videoPosition = IntArray(2)
        view.getLocationOnScreen(videoPosition)
        videoDetailInfo.left = videoPosition[0]
        videoDetailInfo.top = videoPosition[1]
        videoDetailInfo.width = view.width
        videoDetailInfo.height = view.height
        videoDetailInfo.videoUri = videoModel.realPath
        videoDetailInfo.videoSnapshot = videoModel.path
        videoDetailInfo.mediaType = 2
        val videoViewList: ArrayList<MediaInfoModel> = ArrayList()
        videoViewList.add(videoDetailInfo)
        BrowseMediaActivity.startBrowseActivity(
            this,
            2,
            1,
            0,
            0,
            videoViewList
        )
    }

    /**
     * Back goes through the draft prompt. The publish button is disabled first and re-enabled on
     * each early return, so it stays off only when publishDyn is reached.
     */
    override fun onLazyClick(v: View) {
        when (v) {
            back_iv -> {
               saveDraft()
            }
            publish_btn -> {
                publish_btn.setEnabled(false)
                hideSoftInput(edit)//收起键盘
                // The checks run in order: fewer than 3 queued tasks, at least one media item,
                // then at least one real label. For example, [placeholder] is rejected, while
                // [placeholder, A] passes.
                if (ConstantCache.list.size >= 3) {
                    longToast(this, "任务中最多3个视频")
                    publish_btn.setEnabled(true)
                    return
                }
                val mediaCount = mAddDynImageAdapter?.data!!.size
                if (mediaCount == 0) {
                    longToast(this, "请添加图片或视频")
                    publish_btn.setEnabled(true)
                    return
                }
                if (labelList.size == 0) {
                    longToast(this, "请选择标签")
                    publish_btn.setEnabled(true)
                    return
                }
                if (labelList.size == 1 && labelList[0].default == 1) {
                    longToast(this, "请选择标签")
                    publish_btn.setEnabled(true)
                    return
                }
                content = edit.text.toString().trim()
                publishDyn()
            }
            circle_layout -> showSelectCircle()
            location_layout -> showSelectLocation()
        }
    }

    /**
     * Sorts each delivered value by its type: a circle, a location, a full label set from the
     * selector, or a single label removed in LabelAdapter.
     */
    override fun onChanged(t: Any?) {
        if (t is CircleDataModel) {
            val data: CircleDataModel = t
            // A circleId of 0 resets the text to the prompt, but the circle fields are still
            // copied, so the cleared values are stored.
            if (data.circleId != 0L) {
                circle_name_tv.text = data.circleName
            } else {
                circle_name_tv.text = "选择圈子"
            }
            category = data.category
            circleId = data.circleId
            circleAvatar = data.circleAvatar
            circleName = data.circleName
        } else if (t is ListDTO) {
            val data: ListDTO = t
            locationModel = data
            location = data.location
            locationDes = data.location_address
            latitudes = data.latitudes
            longitudes = data.longitudes
            city = data.city
            // A locationId of -1 resets the text to the prompt, while the other location fields
            // are still taken from the value.
            if (data.locationId != -1L) {
                location_name_tv.text = data.location
            } else {
                location_name_tv.text = "选择位置"
            }
        } else if (t is LabelBeans) {
            labelList.clear()
            val data: LabelBeans = t
            labelList.addAll(data.labels)
            // Exactly 5 labels hide the placeholder. For example, 3 labels become [placeholder, a,
            // b, c], which is 4 tiles. The 5-label case passes data.labels, which has the same
            // contents as labelList.
            if (data.labels.size == 5) {
                mLabelAdapter?.setDataList(data.labels)
            } else {
                labelList.add(0, LabelModel(0, 0, "加标签  ", 1,0, 0))
                mLabelAdapter?.setDataList(labelList)
            }
        } else if (t is LabelModel) {
            // remove relies on LabelModel equality to find the tapped label in labelList.
            labelList.remove(t)
            addLabelData()
        }
    }

    /**
     * Opens the circle list through RouteManager; a CircleDataModel arriving on
     * circleModelLiveData is what updates the circle fields.
     */
    private fun showSelectCircle() = RouteManager.instance.toActCategoryList(this, true)
    /**
     * The dialog's choice arrives as a ListDTO on locationModelLiveData and is handled in
     * onChanged.
     */
    private fun showSelectLocation() {
        FgSelectLocation.newInstance().show(supportFragmentManager, "FgSelectLocation")
    }

    /**
     * The placeholder tile is taken out before the list is handed to the selector. Index 0 is
     * removed only if it is the placeholder (labelId 0 and default 1): a created label also has
     * labelId 0, and a recommended label has default 1.
     */
    private fun showSelectLabel() {
        if (labelList.isNotEmpty() && labelList[0].labelId == 0L && labelList[0].default == 1) {
            labelList.removeAt(0)
        }
        // The cast holds because labelList is only ever assigned from mutableListOf, which is an
        // ArrayList on the JVM. The selection comes back as LabelBeans through labelListLiveData.
        val fgSelectLabel = FgSelectLabel()
            .newInstance(labelList as java.util.ArrayList<LabelModel>)
        fgSelectLabel.show(supportFragmentManager, "FgSelectLabel")
    }


    /**
     * When offline, the button is re-enabled, an error toast is shown and nothing is queued.
     * Otherwise the bean and the grid's current items are wrapped into a queue entry. The queue is
     * persisted under "DraftDynList" before PublishManager starts, then the stored draft is
     * deleted and the screen closes.
     */
    private fun publishDyn() {
        if (NetWorkUtils.isNetworkAvailable(this@NewPublishDynamicActivity)) {
            publishDyn = composeData()
            val dataDraft = DraftDynData(
                publishDyn!!,
                mAddDynImageAdapter?.data as ArrayList<LocalMedia>,
                0
            )
            // The millisecond timestamp serves as the id that links the queued entry to the
            // PublishManager job.
            val publishId: String = (System.currentTimeMillis()).toString()
            val preSourceData = PreSourceData(publishId, dataDraft, null, imageFileList, 0)
            val publishData = PrePublishData(preSourceData, 0)
            ConstantCache.list.add(publishData)
            PrefsUtils.writeDraftDynList(this@NewPublishDynamicActivity, "DraftDynList", ConstantCache.list)
            // A size of 1 means this post is the only queued task, which is the only case that
            // posts to completeLiveData.
            if (ConstantCache.list.size == 1) {
                completeLiveData.postValue(CompletePublishDynData(true))
            }
            PublishManager.instance.retryCreateDyn(dataDraft, publishId)
            PrefsUtils.remove(PriveTorApplication.mContext, "DynDraft")
            finish()
        } else {
            publish_btn.isEnabled = true
            longToast(this,R.string.net_error_txt)
        }
    }

    /**
     * This mutates labelList by stripping the placeholder, with the same rule as showSelectLabel.
     * Both callers finish the activity right after, so the list is not shown again.
     */
    private fun composeData(): PublishDynPostBean {
        if (labelList.isNotEmpty() && labelList[0].labelId == 0L && labelList[0].default == 1) {
            labelList.removeAt(0)
        }

        // Only the first item decides the type. For example, [image, image] gives 2 and [video]
        // gives 3.
        if (mAddDynImageAdapter?.data!!.size != 0) {
            if (PictureMimeType.isHasImage(mAddDynImageAdapter?.data!![0].mimeType)) {
                type = 2
            }else if (PictureMimeType.isHasVideo(mAddDynImageAdapter?.data!![0].mimeType)) {
                type = 3
            }
        }
        // Content is read from the field again here, because saveDraft reaches this method without
        // going through onLazyClick.
        content = edit.text.toString().trim()
        return PublishDynPostBean(
            category,
            circleName,
            circleAvatar,
            circleId,
            city,
            content,
            labelList,
            latitudes,
            location,
            locationDes,
            longitudes,
            sex,
            type,
            userId
        )

    }

    /**
     * The dialog decides what happens. cancel deletes the stored draft and closes the screen. open
     * composes the current state and saves it under "DynDraft", which initData restores when
     * started with isEdit.
     */
    private fun saveDraft(){
        if (TextUtils.isEmpty(dynamicId)) {
            val fgSaveDynDialog = FgSaveDynDialog()
            fgSaveDynDialog.setListener(object : OnLocalOpenListener {
                override fun cancel() {
                    PrefsUtils.remove(PriveTorApplication.mContext, "DynDraft")
                    finish()
                }

                override fun open() {
                    val publishDyn = composeData()
                    val dataDraft = DraftDynData(
                            publishDyn,
                            mAddDynImageAdapter?.data as ArrayList<LocalMedia>,
                            0
                    )
                    PrefsUtils.saveDraftDyn(PriveTorApplication.mContext, "DynDraft", dataDraft)
                    finish()
                }

            })
            fgSaveDynDialog.show(supportFragmentManager, "FgSaveDynDialog")
        } else {
            finish()
        }
    }


    /**
     * The back key is consumed (true) and routed to saveDraft, so the draft dialog appears instead
     * of an immediate close. Other keys fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when(event.keyCode){
            KeyEvent.KEYCODE_BACK->{
                saveDraft()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The streams are shared through companion objects, so the observers are removed here
     * explicitly.
     */
    override fun onDestroy() {
        super.onDestroy()
        LabelAdapter.labelModelLiveData.removeObserver(this)
        FgCircleChildList.circleModelLiveData.removeObserver(this)
        FgSelectLabel.labelListLiveData.removeObserver(this)
        FgSelectLocation.locationModelLiveData.removeObserver(this)
        OSSUtil.uploadLiveData.removeObserver(this)
        OSSUtil.uploadFailLiveData.removeObserver(this)
    }

    /**
     * onResume and onPause pair the MobclickAgent calls so the analytics SDK can track page
     * sessions.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
