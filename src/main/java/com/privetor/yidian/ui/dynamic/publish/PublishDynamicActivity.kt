/*
 * Lets the user put together a post from picked images or a single video, plus a circle, a
 * location and labels, then uploads the media and publishes the post through SquareViewModel.
 * Pressing publish runs uploadFile. For images it asks for an OSS token, and the work goes on only
 * when an OSSLiveData value reaches onChanged; prepareUploadImg then uploads each file, and
 * UploadHandler collects the results until every entry is complete. For a video, getVideoInfo
 * fetches upload credentials, UploadThread uploads the file, and its messages also end in
 * publishDyn. The returned dynamic id drives a second publishResource request, and showType 11
 * then builds a local SquareModel, posts it on the companion live data and finishes. Circle,
 * location and label choices arrive through shared live data, and leaving before an id exists
 * offers to save a draft that initData can restore.
 */
package com.privetor.yidian.ui.dynamic.publish

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.AddImageGridAdapter
import com.privetor.yidian.adapter.LabelAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.base.BaseViewModel
import com.privetor.yidian.listener.LoadListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLocalOpenListener
import com.privetor.yidian.listener.OnSelectPhotoListener
import com.privetor.yidian.listener.OssTokenCallbackListener
import com.privetor.yidian.listener.UploadOssListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.LabelBeans
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.bean.ListDTO
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.UploadVideoModel
import com.privetor.yidian.model.bean.post.DraftDynData
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import com.privetor.yidian.model.bean.post.UpLoadImageBean
import com.privetor.yidian.model.livedata.CircleDataModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.DynPublishModel
import com.privetor.yidian.model.livedata.DynPublishSuccessModel
import com.privetor.yidian.model.livedata.OSSFailedLiveData
import com.privetor.yidian.model.livedata.OSSLiveData
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.net.oss.UploadThread
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.circle.fragment.FgCircleChildList
import com.privetor.yidian.ui.dynamic.dialog.FgSaveDynDialog
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.CompareToDoubleUtil
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.EncryptUtils
import com.privetor.yidian.util.FileUtil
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
import java.lang.ref.WeakReference

/**
 * 发布动态界面
 */
class PublishDynamicActivity : BaseVMActivity<SquareViewModel>(), OnLazyClickListener,
    Observer<Any> {

    /**
     * Post type sent in the publish request and copied into the built SquareModel. The handler
     * sets it to 2 after all images upload and to 3 after a video upload, and a restored draft
     * supplies its saved value.
     */
    private var type = 0

    /**
     * Last request built by composeData inside publishDyn. addSquareModel reads city, content,
     * coordinates and location from it, so it must be set before the showType 11 success runs.
     */
    private var publishDyn: PublishDynPostBean? = null

    //是否是编辑草稿
    private var isEdit = false

    //用户数据
    private var sex: Int = 0
    /**
     * Filled from UserManager in initData; a restored draft then overwrites userId and sex with
     * the values it was saved with.
     */
    private var userId: Long = 0L
    private var userName: String? = null
    private var userImage: String? = null

    /**
     * Stay null until a location is picked or a draft supplies them, and are sent in the request
     * as they are.
     */
    private var latitudes: Double? = null
    private var longitudes: Double? = null

    //标签列表
    private val labelList = ArrayList<LabelModel>()
    /**
     * Created in initLabelRecycler; while it is still null, the ?. calls that push label data
     * change only labelList.
     */
    private var mLabelAdapter: LabelAdapter? = null

    //带出来的圈子
    private var fromCircle: CircleModel? = null

    //资源列表
    private val mediaList = ArrayList<LocalMedia>()
    /**
     * Created in initImageRecycler. Its data, not mediaList, is what uploadFile, prepareUploadImg,
     * uploadVideo and saveDraft read, so items picked later through MyResultCallback are included.
     */
    private var mAddDynImageAdapter: AddImageGridAdapter? = null

    //选择类别
    private var category = ""
    private var circleName = ""
    private var circleAvatar = ""
    /**
     * A circleId of 0 means no circle is chosen; onChanged shows the prompt text instead of a name
     * in that case.
     */
    private var circleId: Long = 0L

    //位置
    private var city = ""
    /**
     * Post text, read from the edit box when publishing and again in composeData, so the newest
     * text is always the one sent.
     */
    private var content = ""
    private var location = ""
    /**
     * location holds the place name that is shown and sent, and locationDes holds the address
     * taken from ListDTO.location_address.
     */
    private var locationDes = ""

    /**
     * Last location picked in onChanged; its locationId decides whether the name or the prompt is
     * shown.
     */
    private var locationModel: ListDTO? = null
    /**
     * Set from the UploadThread success callback once the video upload finishes.
     */
    private var info: UploadFileInfo? = null

    /**
     * Sent as sourceUrl when a video resource is published.
     */
    private var imageSource: String = ""

    /**
     * Upload callbacks are turned into Messages, so their results are handled on the Looper this
     * handler was bound to when the activity was built, not on the callback's thread. The what
     * codes are: 1 image success, 2 upload failure, 3 video success, 4 file failure, 5 progress
     * value, 6 video start.
     */
    private class UploadHandler(activity: PublishDynamicActivity) : Handler() {
        /**
         * Held weakly so that a queued message does not keep a finished activity reachable. Once
         * the activity has been collected, get() returns null and the message is dropped.
         */
        private val mActivity: WeakReference<PublishDynamicActivity>

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            val activity = mActivity.get()
            if (activity != null) {
                when (msg.what) {
                    // One image finished. The bundle from upLoadImage carries the OSS url, the
                    // object file name and the index of the entry in imageFileList.
                    1 -> {
                        val data = msg.data
                        val url = data.get("url") as String
                        val fileName = data.get("fileName") as String
                        val index = data.get("index") as Int
                        // An empty url leaves the entry incomplete, so isCompleteUpload stays
                        // false and this message never leads to publishDyn.
                        if (!TextUtils.isEmpty(url)) {
                            val model = activity.imageFileList[index]
                            model.objName = fileName
                            model.path = url
                            model.upLoadComplete = true
                            activity.imageFileList[index] = model
                        }
                        // Publishes only once, when the last pending image reports in. For
                        // example, three images finishing in any order reach publishDyn only on
                        // the third message.
                        if (activity.isCompleteUpload()) {
                            // Copying through a LinkedHashSet drops repeated equal entries but
                            // keeps the first-seen order, so the comma-joined URL list built later
                            // names each image once.
                            val linkedHashSet = LinkedHashSet<UpLoadImageBean>(activity.imageFileList)
                            activity.imageFileList.clear()
                            activity.imageFileList.addAll(linkedHashSet)
                            activity.type = 2

                            activity.publishDyn()
                        }
                    }
                    // Any failed image or video upload ends here; the button is re-enabled so the
                    // user can press publish again.
                    2 -> {
                        val mTvRelease: AppCompatTextView = activity.findViewById(R.id.publish_btn)
                        mTvRelease.isEnabled = true
                        activity.cancelLoading()
                        activity.showToast("上传失败,请重新上传")
                    }
                    // Video upload finished. type 3 marks the post as a video post before
                    // publishDyn builds the request.
                    3 -> {
                        val mTvRelease: AppCompatTextView = activity.findViewById(R.id.publish_btn)
                        mTvRelease.isEnabled = true
                        activity.type = 3

                        activity.publishDyn()
                    }

                    // Re-enables the button and hides the loading view, with a file-failure
                    // prompt.
                    4 -> {
                        val mTvRelease: AppCompatTextView = activity.findViewById(R.id.publish_btn)
                        mTvRelease.isEnabled = true
                        activity.cancelLoading()
                        activity.showToast("文件上传失败,请重新上传")
                    }

                    5 -> {
                        msg.obj as Int
                    }

                    // Sent when the video upload starts, so that showLoading runs on the handler's
                    // thread.
                    6 -> {
                        activity.showLoading()
                    }
                }
            }
        }
    }

    /**
     * Built while the activity is constructed, so the no-argument Handler binds to the Looper of
     * the constructing thread.
     */
    private val handler: Handler = UploadHandler(this)
    /**
     * One entry per selected image, in adapter order. Upload results find their entry by its
     * position in this list.
     */
    private var imageFileList: ArrayList<UpLoadImageBean> =
        ArrayList()

    /**
     * Returns true for an empty list, since the loop then finds no incomplete entry.
     */
    private fun isCompleteUpload(): Boolean {
        for (model in imageFileList) {
            if (!model.upLoadComplete) {
                return false
            }
        }
        return true
    }

    //继续上传视频，获取上传地址和上传凭证成功后上传视频
    var videoInfo: UploadVideoModel? = null
    /**
     * Built after publishDyn returns an id; addSquareModel does nothing while this is null.
     */
    var publishSourcePostBean: PublishSourcePostBean? = null
    /**
     * Set when the network is gone at the moment the resource should be published; in that case
     * the resource request is never sent.
     */
    var sourceFailed: Boolean = false
    /**
     * Builds the status bar and both lists; initData later binds data to these adapters through ?.
     * calls.
     */
    override fun initView() {
        setStatusBar()
        initImageRecycler()
        initLabelRecycler()
    }

    override fun initData() {
        // Without isEdit the intent must carry a mediaList extra. With isEdit the draft stored
        // under "DynDraft" supplies everything.
        isEdit = intent.getBooleanExtra("isEdit", false)
        fromCircle = intent.getParcelableExtra<CircleModel>("circle")
        // Needs a logged-in user whose sex and userId are set; the !! throws otherwise.
        sex = UserManager.getInstance().user?.sex!!
        userId = UserManager.getInstance().user?.userId!!
        userName = UserManager.getInstance().user?.name
        userImage = UserManager.getInstance().user?.avatar

        if (!isEdit) {
            //带出来的圈子
            if (fromCircle!= null){
                //选择类别
                category = fromCircle!!.dictionaryCode
                circleAvatar = fromCircle!!.circleAvatar!!
                circleId = fromCircle!!.circleId!!
                circleName = fromCircle!!.circleName!!

                val mTvCircleName: AppCompatTextView = findViewById(R.id.circle_name_tv)
                mTvCircleName.text = circleName
            }

            // The !! makes the mediaList extra required for a new post.
            mediaList.addAll(intent.getParcelableArrayListExtra<LocalMedia>("mediaList")!!)
            initLabelData()
        } else {
            //草稿
            val draft: DraftDynData =
                PrefsUtils.getDraftDyn(this, "DynDraft") as DraftDynData

            setDraftData(draft)
        }

        // A video first item hides the camera tile. Otherwise the tile shows while there are fewer
        // than nine items; for example, 8 images show it and 9 hide it.
        if (mediaList.isNotEmpty()) {
            if (PictureMimeType.isHasVideo(mediaList[0].mimeType)) {
                mAddDynImageAdapter?.setShowCamera(false)
            } else {
                mAddDynImageAdapter?.setShowCamera(mediaList.size < 9)
            }
        }

        mAddDynImageAdapter?.bindData(mediaList)
        mAddDynImageAdapter?.setOnPhotoSelectChangedListener(object  : OnSelectPhotoListener<LocalMedia>{
            // Registers a new MyResultCallback on each tap, then opens the picker with the current
            // adapter data, so items already picked carry over.
            override fun onTakePhoto() {
                //相机
                LivePhotosHelper.getInstance(this@PublishDynamicActivity).setOnResultCallback(
                    MyResultCallback()
                )
                LivePhotosHelper.getInstance(this@PublishDynamicActivity)
                    .loaderLivePhotos(mAddDynImageAdapter?.data!!)
            }

            // Only video items open the viewer; tapping an image does nothing here.
            override fun onPictureClick(media: LocalMedia?, type: Int, view: View) {
                //点击查看
                if (PictureMimeType.isHasVideo(media?.mimeType)) {
                    loadAndSendVideo(media!!, view)
                }
            }

            override fun onPictureLongClick(
                v: RecyclerView.ViewHolder,
                media: LocalMedia?,
                type: Int,
                view: View
            ) {
                TODO("not implemented")
            }

            override fun onChange(data: MutableList<LocalMedia>, type: Int) {
                TODO("not implemented")
            }
        })

        findViewById<AppCompatEditText>(R.id.edit)
            .setOnTouchListener(object : View.OnTouchListener {
                // While a finger is on the edit box, the parent is told not to intercept, so a
                // drag scrolls the text rather than the outer layout. ACTION_UP hands interception
                // back, and returning false keeps the normal EditText handling.
                override fun onTouch(view: View, motionEvent: MotionEvent?): Boolean {
                    if (view.id == R.id.edit) {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                        when (motionEvent?.action) {
                            MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(
                                false
                            )
                        }
                    }
                    return false
                }
            })
    }

    /**
     * Restores every saved field from the draft. The add tile goes in before the saved labels
     * because composeData removed it when the draft was saved; for example, a draft with 2 labels
     * comes back as tile plus 2, which is 3 entries.
     */
    private fun setDraftData(draft: DraftDynData) {
        category = draft.publishDyn.category
        circleId = draft.publishDyn.circleId
        circleName = draft.publishDyn.circleName
        circleAvatar = draft.publishDyn.circleAvatar
        city = draft.publishDyn.city
        content = draft.publishDyn.content
        latitudes = draft.publishDyn.latitudes
        location = draft.publishDyn.location
        locationDes = draft.publishDyn.locationDes
        longitudes = draft.publishDyn.longitudes
        // The !! on sex and userId throws for a draft saved without them.
        sex = draft.publishDyn.sex!!
        type = draft.publishDyn.type
        userId = draft.publishDyn.userId!!

        labelList.add(
            LabelModel(0, 0L, "加标签  ", 1, 0, 0L)
        )
        labelList.addAll(draft.publishDyn.labelList)
        mLabelAdapter?.setDataList(labelList)


        // Added to mediaList, which initData then binds and uses for the camera-tile check.
        mediaList.addAll(draft.sourceList)

        if (!TextUtils.isEmpty(draft.publishDyn.circleName)) {
            findViewById<AppCompatTextView>(R.id.circle_name_tv)
                .text = draft.publishDyn.circleName
        }

        if (!TextUtils.isEmpty(draft.publishDyn.locationDes)) {
            findViewById<AppCompatTextView>(R.id.location_name_tv)
                .text = draft.publishDyn.locationDes
        }

        // The restored text is put back with the cursor placed at its end.
        val mTvContentEdit = findViewById<AppCompatEditText>(R.id.edit)
        mTvContentEdit.setText(content)

        if (content != null) {
            mTvContentEdit.setSelection(content.length)
        }
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.publish_btn).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.circle_layout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.location_layout).setOnClickListener(this)

        // Each shared live data is cleared before observe, because LiveData hands its latest value
        // to a newly active observer. Without clearing, a choice or upload result from an earlier
        // screen would replay into this one.
        LabelAdapter.labelModelLiveData.clearLiveData()
        FgCircleChildList.circleModelLiveData.clearLiveData()
        FgSelectLabel.labelListLiveData.clearLiveData()
        FgSelectLocation.locationModelLiveData.clearLiveData()
        OSSUtil.uploadLiveData.clearLiveData()
        OSSUtil.uploadFailLiveData.clearLiveData()

        // This activity is the lifecycle-bound observer for all six sources; onChanged tells their
        // values apart by type.
        LabelAdapter.labelModelLiveData.observe(this, this)
        FgCircleChildList.circleModelLiveData.observe(this, this)
        FgSelectLabel.labelListLiveData.observe(this, this)
        FgSelectLocation.locationModelLiveData.observe(this, this)
        OSSUtil.uploadLiveData.observe(this, this)
        OSSUtil.uploadFailLiveData.observe(this, this)
    }

    /**
     * Dark status-bar icons, with the title layout padded below the bar; keyboardEnable lets the
     * layout adjust when the soft keyboard opens.
     */
    private fun setStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(findViewById<ConstraintLayout>(R.id.title_layout))
            ?.keyboardEnable(true)
            ?.init()
    }

    /**
     * Three-column grid with 7dp gaps. Removing the item animator stops change animations when
     * bindData refreshes the grid, and turning off nested scrolling leaves scrolling to the outer
     * layout.
     */
    private fun initImageRecycler() {
        mAddDynImageAdapter = AddImageGridAdapter(this)
        val addImgRecyclerView: RecyclerView = findViewById(R.id.addImgRecyclerView)
        addImgRecyclerView.setHasFixedSize(true)
        addImgRecyclerView.itemAnimator = null
        addImgRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ScreenUtils.dip2px(this, 7f),
                false
            )
        )
        addImgRecyclerView.layoutManager = GridLayoutManager(this, 3)
        addImgRecyclerView.isNestedScrollingEnabled = false
        addImgRecyclerView.adapter = mAddDynImageAdapter
    }

    /**
     * Horizontal label row with a drawable divider. A tap at position 0 opens the selector,
     * whether that item is the add tile or, with five labels and no tile, the first label.
     */
    private fun initLabelRecycler() {
        mLabelAdapter = LabelAdapter(this)
        val mRecyclerView: RecyclerView = findViewById(R.id.recyclerView)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.itemAnimator = null
        mRecyclerView.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
        mRecyclerView.isNestedScrollingEnabled = false
        val dividerItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.draw_line_bg))
        mRecyclerView.addItemDecoration(dividerItemDecoration)
        mRecyclerView.adapter = mLabelAdapter

        mLabelAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewHolder: BaseBindingViewHolder, view: View, position: Int) {
                if (position == 0) {
                    showSelectLabel()
                }
            }

            override fun onLongItemClick(view: View, position: Int) {

            }
        })
    }

    //初始化加号标签
    private fun initLabelData() {
        // The add tile must keep labelId 0 and default 1, because the publish check,
        // showSelectLabel and composeData recognise it by those values.
        labelList.add(
            LabelModel(0, 0L, "加标签  ", 1, 0, 0L)
        )
        mLabelAdapter?.setDataList(labelList)
    }

    /**
     * The tapped view's on-screen position and size are passed to the viewer. videoUri is the real
     * file path and videoSnapshot is the picker's path.
     */
    private fun loadAndSendVideo(videoModel: LocalMedia, view: View) {
        val mediaList = ArrayList<MediaInfoModel>()
        val mediaInfo = MediaInfoModel()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        mediaInfo.left = location[0]
        mediaInfo.top = location[1]
        mediaInfo.width = view.width
        mediaInfo.height = view.height
        mediaInfo.videoUri = videoModel.realPath
        mediaInfo.videoSnapshot = videoModel.path
        mediaInfo.mediaType = 2
        mediaList.add(mediaInfo)
        BrowseMediaActivity.startBrowseActivity(
            this, 2, 1,
            0, 0, mediaList
        )
    }

    /**
     * v is compared against views looked up by id, so each branch matches exactly one widget.
     */
    override fun onLazyClick(v: View) {
        when (v) {
            findViewById<AppCompatImageView>(R.id.back_iv) -> {
                saveDraft()
            }

            findViewById<AppCompatTextView>(R.id.publish_btn) -> {
                val mTvRelease: AppCompatTextView = findViewById(R.id.publish_btn)
                // Disabled first so a second tap cannot start a second upload. Each early exit and
                // failure below, in onChanged, in the handler and in startObserve turns it back
                // on.
                mTvRelease.isEnabled = false
                val mTvContentEdit = findViewById<AppCompatEditText>(R.id.edit)
                hideSoftInput(mTvContentEdit)
                //标签必选
                if (labelList.size == 1 && labelList[0].default == 1) {
                    longToast(this,"请选择标签")
                    mTvRelease.isEnabled = true
                    return
                }
                content = mTvContentEdit.text.toString()
                uploadFile()
            }

            findViewById<ConstraintLayout>(R.id.circle_layout) -> {
                showSelectCircle()
            }

            findViewById<ConstraintLayout>(R.id.location_layout) -> {
                showSelectLocation()
            }
        }
    }

    /**
     * Dispatches on the runtime type of the value, since all six observed sources share this one
     * Observer<Any>.
     */
    override fun onChanged(t: Any) {

        when (t) {
            is CircleDataModel -> {
                // A circleId of 0 resets the text to the prompt. The fields are still copied,
                // which clears the previous choice.
                if (t.circleId != 0L) {
                    findViewById<AppCompatTextView>(R.id.circle_name_tv)
                        .text = t.circleName
                } else {
                    findViewById<AppCompatTextView>(R.id.circle_name_tv)
                        .text = "选择圈子"
                }
                //选择类别
                category = t.category
                circleId = t.circleId
                circleAvatar = t.circleAvatar
                circleName = t.circleName
            }
            is ListDTO -> {
                locationModel = t
                location = locationModel!!.location
                locationDes = locationModel!!.location_address
                latitudes = locationModel!!.latitudes
                longitudes = locationModel!!.longitudes
                city = locationModel!!.city

                // A locationId of -1 means no location. The fields are still copied from the
                // ListDTO while the text returns to the prompt.
                if (locationModel!!.locationId != (-1).toLong()) {
                    findViewById<AppCompatTextView>(R.id.location_name_tv)
                        .text = locationModel!!.location
                } else {
                    findViewById<AppCompatTextView>(R.id.location_name_tv)
                        .text = "选择位置"
                }
            }
            is LabelBeans -> {
                labelList.clear()
                labelList.addAll(t.labels)
                // Five labels fill the row and are shown without the add tile. Fewer get the tile
                // at index 0; for example, 3 picked labels become 4 entries.
                if (t.labels.size == 5) {
                    mLabelAdapter?.setDataList(t.labels)
                } else {
                    labelList.add(
                        0,
                        LabelModel(0, 0L, "加标签  ", 1, 0, 0L)
                    )
                    mLabelAdapter?.setDataList(labelList)
                }
            }
            is LabelModel -> {
                // A LabelModel from the adapter removes the matching entry; remove uses equals and
                // drops only the first match.
                labelList.remove(t)
            }
            is OSSLiveData -> {
                // Image posts continue from here once an OSSLiveData value arrives after
                // uploadFile asked for an OSS token.
                prepareUploadImg()
            }
            is OSSFailedLiveData -> {
                cancelLoading()
                val mTvRelease: AppCompatTextView = findViewById(R.id.publish_btn)
                mTvRelease.isEnabled = true
                showToast("发布失败")
            }
        }
    }

    /**
     * Rebuilds imageFileList from the adapter data, then starts one upload for each entry.
     */
    private fun prepareUploadImg() {
        showLoading()
        imageFileList.clear()
        for (i in mAddDynImageAdapter?.data!!.indices) {
            val path: String? = if (!TextUtils.isEmpty(mAddDynImageAdapter?.data!![i].realPath)
            ) {
                // A file whose getFileOrFilesSize(..., 2) result is above 1024.0 is compressed
                // with lubanCompressHelper, and the compressed path is uploaded; smaller files go
                // as they are.
                if (CompareToDoubleUtil.compare(
                        FileUtil.getFileOrFilesSize(
                            mAddDynImageAdapter?.data!![i].realPath, 2
                        ), 1024.0
                    ) > 0
                ) {
                    BitmapUtil.lubanCompressHelper(mAddDynImageAdapter?.data!![i].realPath!!)!!
                } else {
                    mAddDynImageAdapter?.data!![i].realPath!!
                }
            } else {
                ""
            }

            // The object name is the MD5 of the real path plus ".jpg", so the same file picked
            // twice gets the same name.
            val md5: String =
                if (!TextUtils.isEmpty(mAddDynImageAdapter?.data!![i].realPath)) {
                    EncryptUtils.getMD5(mAddDynImageAdapter?.data!![i].realPath)!!
                        .toString() + ".jpg"
                } else {
                    ""
                }

            // Any item without a usable path stops the whole batch. The list is cleared, so the
            // loop below starts no upload.
            if (TextUtils.isEmpty(md5)) {
                showToast("选中图片有误，请重新选择")
                cancelLoading()
                findViewById<AppCompatTextView>(R.id.publish_btn).isEnabled = true
                imageFileList.clear()
                break
            } else if (TextUtils.isEmpty(path)) {
                showToast("选中图片有误，请重新选择")
                cancelLoading()
                findViewById<AppCompatTextView>(R.id.publish_btn).isEnabled = true
                imageFileList.clear()
                break
            } else {
                val model = UpLoadImageBean(
                    path!!,
                    md5,
                    mAddDynImageAdapter?.data!![i].width,
                    mAddDynImageAdapter?.data!![i].height,
                    false)
                imageFileList.add(model)
            }
        }
        // indexOf returns the first equal entry, and that index is what the success message writes
        // back to.
        for (model in imageFileList) {
            if (!model.upLoadComplete) {
                upLoadImage(imageFileList.indexOf(model), model.path, model.objName)
            }
        }
    }

    //选择圈子
    private fun showSelectCircle() {
        RouteManager.getInstance().toActCategoryList(
            this, true
        )
    }

    //选择位置
    private fun showSelectLocation() {
        FgSelectLocation.newInstance()
            .show(supportFragmentManager, "FgSelectLocation")
    }

    //选择标签
    private fun showSelectLabel() {
        // Removes the add tile before handing the list to the selector. With other than five
        // entries, index 0 is taken to be the tile; with five, it is removed only when its labelId
        // is 0. For example, tile plus 2 labels gives 2, and 5 real labels stay 5.
        if (labelList.size != 5) {
            if (labelList.size > 0) {
                labelList.removeAt(0)
            }
        } else if (labelList.size == 5) {
            if (labelList[0].labelId == 0L) {
                labelList.removeAt(0)
            }
        }
        // The cast passes this same labelList object to the selector.
        FgSelectLabel()
            .newInstance(labelList as ArrayList<LabelModel>)
            .show(supportFragmentManager, "FgSelectLabel")
    }

    //开始上传
    private fun uploadFile() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // An empty media list stops here with a prompt to add a video or images.
            if (mAddDynImageAdapter?.data!= null  && mAddDynImageAdapter?.data!!.size == 0) {
                longToast(this, "请添加视频或图片")
                findViewById<AppCompatTextView>(R.id.publish_btn).isEnabled = true
                return
            }

            val size: Int = mAddDynImageAdapter?.data!!.size
            if (size >= 1) {
                val mimeType: String? = mAddDynImageAdapter?.data!![0].mimeType
                // For images, loading is shown and the OSS token is fetched or initialised. Both
                // callbacks are empty, so nothing continues here; the flow resumes only through
                // OSSLiveData in onChanged.
                if (PictureMimeType.isHasImage(mimeType)) {
                    //先初始化云盘
                    showLoading()
                    if (OSSUtil.getInstance().ifOssToken()) {
                        OSSUtil.getInstance()
                            .getOssToken(this, 2, object : OssTokenCallbackListener {
                                override fun tokenSuccess() {

                                }

                                override fun tokenFailed() {

                                }
                            })
                    } else {
                        OSSUtil.getInstance()
                            .initOss(this, 2, object : OssTokenCallbackListener {
                                override fun tokenSuccess() {

                                }

                                override fun tokenFailed() {

                                }
                            })
                    }
                    return
                }
            }

            // A single video asks for upload credentials. The UploadVideoModel that comes back in
            // startObserve calls uploadVideo.
            if (size == 1) {
                val mimeType: String? = mAddDynImageAdapter?.data!![0].mimeType
                if (PictureMimeType.isHasVideo(mimeType)) {
                    showLoading()
                    val videoPath: String? = mAddDynImageAdapter?.data!![0].path
                    if (!TextUtils.isEmpty(videoPath)) {
                        //生成视频要的文件地址
                        if (NetWorkUtils.isNetworkAvailable(this)) {
                            mViewModel?.getVideoInfo()
                        } else {
                            longToast(this, "生成视频地址失败")
                        }
                    }
                    return
                }
            }

        } else {
            showToast(resources.getString(R.string.net_error_txt))
            findViewById<AppCompatTextView>(R.id.publish_btn).isEnabled = true
        }
    }

    /**
     * Results are posted as messages rather than changing state here, so imageFileList and the
     * views change on the handler's thread. A success carries imageIndex so the right entry is
     * updated.
     */
    private fun upLoadImage(
        imageIndex: Int, newImagePath: String, imageName: String
    ) {
        OSSUtil.uploadImageToOss(
            newImagePath,
            imageName,
            2,
            object : LoadListener {
                override fun onUploadFailed() {
                    val msg = Message.obtain()
                    msg.what = 2
                    handler.sendMessage(msg)
                }

                override fun onDownloadFailed() {

                }

                override fun onUpLoadSuccess(
                    url: String,
                    pictureKey: String,
                    fileName: String,
                    lookPhotoKey: String
                ) {
                    val msg = Message.obtain()
                    msg.what = 1
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    bundle.putString("fileName", fileName)
                    bundle.putInt("index", imageIndex)
                    msg.data = bundle
                    handler.sendMessage(msg)
                }

            })
    }
    private fun publishDyn() {
        // Called from the handler once all media is uploaded. With no network it hides loading and
        // re-enables the button instead of sending.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            publishDyn = composeData()
            mViewModel?.publishDyn(publishDyn!!)
        } else {
            longToast(this,R.string.net_error_txt)
            cancelLoading()
            findViewById<AppCompatTextView>(R.id.publish_btn).isEnabled = true
        }
    }
    private fun composeData(): PublishDynPostBean {
        // Strips the "add label" placeholder before sending and mutates labelList itself. Index 0
        // is removed only when it is the placeholder (labelId 0 and default 1), so a list already
        // stripped keeps its labels; a recommended label also has default 1. Example: placeholder
        // + 4 labels = 5 entries, the placeholder goes, 4 labels remain.
        if (labelList.isNotEmpty() && labelList[0].labelId == 0L && labelList[0].default == 1) {
            labelList.removeAt(0)
        }

        // Read again so that a draft saved from the back button also includes text that was never
        // sent.
        content = findViewById<AppCompatEditText>(R.id.edit).text.toString()

        return PublishDynPostBean(
            category = category,
            circleName = circleName,
            circleAvatar = circleAvatar,
            circleId = circleId,
            city = city,
            content = content,
            labelList = labelList,
            latitudes = latitudes,
            location = location,
            locationDes = locationDes,
            longitudes = longitudes,
            sex = sex,
            type = type,
            userId = userId
        )
    }

    override fun providerVMClass(): Class<SquareViewModel> {
        return SquareViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // Publishing takes two requests. A String success with showType 10 is the new dynamic's id
        // and triggers publishResource, and showType 11 completes the flow; errors from either
        // request end in the block at the bottom.
        mViewModel?.uiModelLiveData?.observe(this, Observer<BaseViewModel.UIModel> { uiModel ->
            //---------------- handle success
            uiModel.apply {
                when (showSuccess) {
                    is String -> {
                        if (uiModel.showType == 10) {
                            // Storing the id also makes saveDraft skip the draft dialog from here
                            // on.
                            dynamicId = showSuccess as String
                            if (NetWorkUtils.isNetworkAvailable(this@PublishDynamicActivity)) {
                                publishSourcePostBean = PublishSourcePostBean()
                                if (type == 2) {
                                    // 图片发布成功再发布image的url
                                    val sb = StringBuilder()
                                    // Joins the completed URLs, adding a comma after every entry
                                    // except the one at the last index. For example, three
                                    // finished images give "u1,u2,u3".
                                    for (i in 0 until imageFileList.toTypedArray().size) {
                                        val fileBean =
                                            imageFileList.toTypedArray()[i]
                                        if (fileBean.upLoadComplete) {
                                            sb.append(fileBean.path)
                                            if (i != imageFileList.toTypedArray().size - 1) sb.append(
                                                ","
                                            )
                                        }
                                    }
                                    publishSourcePostBean?.sourceUrl = sb.toString()
                                    publishSourcePostBean?.type = 2
                                } else {
                                    // 视频发布成功再发布video的url
                                    publishSourcePostBean?.sourceId = videoInfo?.videoId
                                    publishSourcePostBean?.sourceUrl =
                                        imageSource
                                    publishSourcePostBean?.type = 3
                                }
                                // toLong throws if the returned id is not numeric.
                                publishSourcePostBean?.dynamicId = dynamicId.toLong()
                                mViewModel?.publishResource(publishSourcePostBean!!)
                            } else {
                                sourceFailed = true
                            }
                        }
                    }
                    is UploadVideoModel -> {
                        // Video credentials have arrived, so the file upload starts.
                        videoInfo = showSuccess as UploadVideoModel
                        uploadVideo(videoInfo!!)
                    }
                    else -> {
                        when (uiModel.showType) {
                            11 -> {
                                val mBtnRelease: AppCompatTextView = findViewById(R.id.publish_btn)
                                // After a 1000 ms delay the local feed model is posted, the screen
                                // closes and the saved draft is removed.
                                Handler().postDelayed({
                                    mBtnRelease.isEnabled = true
                                    cancelLoading()
                                    addSquareModel()

                                    finish()
                                    showToast("发布成功")
                                    PrefsUtils.remove(PriveTorApplication.mContext, "DynDraft")
                                }, 1000)
                            }
                        }
                    }
                }

                //---------------- handle error
                if (null != showError) {
                    // Any error re-enables publish and hides loading, whichever request failed.
                    val mBtnRelease: AppCompatTextView = findViewById(R.id.publish_btn)
                    mBtnRelease.isEnabled = true
                    cancelLoading()
                    longToast(this@PublishDynamicActivity,showError)
                }
            }
        })
    }

    /**
     * Builds a SquareModel from the sent request and the upload results, then posts it on both
     * companion live data. It does nothing unless publishSourcePostBean was built.
     */
    fun addSquareModel() {

        if (publishSourcePostBean!= null) {
            val labels = ArrayList<Label>()

            // composeData already removed the add tile during publishDyn, so only real labels are
            // copied here.
            for(model in labelList){
                val labelId = model.labelId
                val name = model.name
                val type = model.type

                // The !! throws for a label without a name.
                labels.add(Label(labelId,name!!,type))
            }

            val sources = ArrayList<Source>()

            // An image post gives one Source per uploaded file, with its URL and size. A video
            // post gives one Source whose thumbnailUrl holds the video's sourceId.
            if (publishSourcePostBean?.type == 2){

                for(model in imageFileList){
                    val dynId = dynamicId.toLong()
                    val fileName = model.path
                    val sourceWidth = model.width
                    val sourceLength = model.height
                    val sourceBean = Source(
                        dynamicId =  dynId,
                        thumbnailId =  0,
                        thumbnailUrl =  "",
                        sourceId =  0,
                        sourceUrl =  fileName,
                        sourceUrlName =  "0",
                        type = 1,
                        fileType =  2,
                        fileUrl =  "",
                        userId =  userId,
                        width =  sourceWidth,
                        length =  sourceLength,
                        size =  0

                    )
                    sources.add(sourceBean)
                }
            } else{

                val dynId = dynamicId.toLong()
                val sourceId = publishSourcePostBean?.sourceId
                val sourceBean = Source(
                    dynamicId =  dynId,
                    thumbnailId =  0,
                    thumbnailUrl =  sourceId!!,
                    sourceId =  0,
                    sourceUrl = "",
                    sourceUrlName =  "0",
                    type = 1,
                    fileType =  2,
                    fileUrl =  "",
                    userId =  userId,
                    width =  0,
                    length =  0,
                    size =  0

                )
                sources.add(sourceBean)

            }
            val cityName = publishDyn?.city
            val contentName = publishDyn?.content
            val dynId = dynamicId.toLong()
            val lat = publishDyn?.latitudes
            val locationName = publishDyn?.location
            val locationAddress = publishDyn?.locationDes
            val lontitudes = publishDyn?.longitudes
            // The release date comes from the device clock at the moment of success.
            val releaseDate = DateUtil.getCurTime()
            // The named argument type = type takes the activity's post type, 2 or 3, because the
            // loop-local type is out of scope here.
            val squareModel = SquareModel(
                category = category,
                categoryId = circleId,
                categoryImage = circleAvatar,
                categoryName =  circleName,
                commentNum = 0,
                forwardNum = 0,
                city = cityName,
                focus = 0,
                content = contentName,
                dynamicId = dynId,
                dynamicSourceVoList = sources,
                extractType = 0,
                foucsCategory = 0,
                forwardType = 0,
                id = 0,
                labelVoList = labels,
                latitudes = lat,
                location = locationName,
                locationTag = locationAddress,
                longitudes = lontitudes,
                releaseDate = releaseDate,
                status = 0,
                type =  type,
                userId = userId,
                userImage = userImage,
                userName = userName,
                location_collect = 0,
                psHistory = null,
                collectNumber = 0,
                praiseNumber = 0,
                isPraise = false
            )

            // successPushLiveData carries the built model, while successLiveData only signals that
            // a post was published.
            successPushLiveData.value = DynPublishSuccessModel(
                squareModel
            )
            successLiveData.value = DynPublishModel()
        }

    }
    //动态ID
    var dynamicId: String = ""
    //上传视频到视频云
    fun uploadVideo(uploadVideoModel: UploadVideoModel) {
        //视频上传
        val filePath: String = mAddDynImageAdapter?.data!![0].realPath!!
        // The !! on realPath throws for a null path; an empty path stops with a prompt to record
        // again.
        if (TextUtils.isEmpty(filePath)) {
            showToast("视频有误，请重新录制")
            cancelLoading()
            return
        } else {
            // Uses the uploadAuth and uploadAddress from getVideoInfo. The listener only posts
            // messages: 6 on start, 3 on success, 2 on failure. UploadHandler does the UI work.
            val thread = UploadThread(
                3,
                uploadVideoModel.uploadAuth,
                uploadVideoModel.uploadAddress,
                filePath
            )
            thread.addLoadListener(object : UploadOssListener {
                override fun startUpload() {
                    val msg = Message.obtain()
                    msg.what = 6
                    handler.sendMessage(msg)
                }

                override fun compressProgress(progress: Int) {

                }

                override fun upLoadSuccess(info: UploadFileInfo?) {
                    val msg = Message.obtain()
                    msg.what = 3
                    handler.sendMessage(msg)
                    this@PublishDynamicActivity.info = info
                }

                override fun upLoadFailed() {
                    val msg = Message.obtain()
                    msg.what = 2
                    handler.sendMessage(msg)
                }
            })
            thread.start()
        }
    }


    /**
     * Before a dynamic id exists, a dialog asks what to do: open saves the composed request and
     * the adapter media under "DynDraft", and cancel deletes any stored draft; both then finish.
     * Once an id is set, the screen just closes.
     */
    private fun saveDraft() {
        if (TextUtils.isEmpty(dynamicId)) {
            val dialog = FgSaveDynDialog()
            dialog.setListener(object : OnLocalOpenListener {
                override fun open() {
                    // composeData removes the add tile here, and setDraftData puts it back when
                    // the draft is restored.
                    val data: PublishDynPostBean = composeData()
                    val mediaInfos = mAddDynImageAdapter?.data as ArrayList<LocalMedia>

                    val draftData = DraftDynData(data, mediaInfos, 0L)
                    PrefsUtils.saveDraftDyn(
                        PriveTorApplication.mContext, "DynDraft", draftData
                    )
                    finish()
                }

                override fun cancel() {
                    PrefsUtils.remove(PriveTorApplication.mContext, "DynDraft")
                    finish()
                }
            })
            dialog.show(supportFragmentManager, "FgSaveDynDialog")
        } else {
            finish()
        }
    }

    /**
     * The back key is consumed so that saveDraft decides whether to save before closing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                saveDraft()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Detaches this observer from each of the six sources registered in initListener.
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

    inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {

        }

        /**
         * The picker result replaces the adapter data. The camera tile hides at nine items or for
         * a single video; for example, 4 images keep it.
         */
        override fun onResult(result: MutableList<LocalMedia>) {
            if (result.size == 9) {
                mAddDynImageAdapter?.setShowCamera(false)
            } else {
                mAddDynImageAdapter?.setShowCamera(!(result.size == 1 && PictureMimeType.isHasVideo(result[0].mimeType)))
            }
            mAddDynImageAdapter?.bindData(result)
        }

    }

    /**
     * These live data are static, so their values outlive this activity and can be read by
     * observers on other screens.
     */
    companion object {

        val successPushLiveData: CleanLiveData<DynPublishSuccessModel> = CleanLiveData()
        val successLiveData: CleanLiveData<DynPublishModel> = CleanLiveData()

    }

    override fun getLayoutResId(): Int {
        return R.layout.act_publish_dyn
    }
}
