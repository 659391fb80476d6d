/*
 * Shows one square dynamic with its author header, text, image pager and thumbnail strip or video
 * cover, labels, like and follow controls, and a paged comment list with an input bar. initData
 * reads the intent extras and asks SquareViewModel for the detail and the first page of 20
 * comments. Results go to the observers built in startObserve, while setDynData and setCommentData
 * render a detail and a page of comments. The activity also observes seven companion LiveData
 * streams shared with other screens, and onChanged tells their payloads apart by type to patch
 * counts, content and follow state, or to start the delete, edit and share flows. squareModel is
 * the shared state that clicks and payloads change in place, pageNum and commentType drive paging,
 * and selectImgPosition keeps the pager, the thumbnails and the full-screen preview in step.
 */
package com.privetor.yidian.ui.dynamic.square

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.BigImageInfo
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.adapter.CommentAdapter
import com.privetor.yidian.adapter.DynCommentAdapter
import com.privetor.yidian.adapter.DynImageAdapter
import com.privetor.yidian.adapter.ThumbDynImageAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.base.BaseVMActivity
import com.privetor.yidian.listener.FileDownManagerListener
import com.privetor.yidian.listener.OnDynOperationListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnItemAllClickListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnSureDelDynListener
import com.privetor.yidian.manager.FileDownloadManager
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.CommentFabulousData
import com.privetor.yidian.model.livedata.CommentTotalData
import com.privetor.yidian.model.livedata.DelDynamicLModel
import com.privetor.yidian.model.livedata.DynDetailModel
import com.privetor.yidian.model.livedata.DynOperationModel
import com.privetor.yidian.model.livedata.EditDynContentModel
import com.privetor.yidian.model.livedata.FollowUserModel
import com.privetor.yidian.model.livedata.ShareDataModel
import com.privetor.yidian.model.livedata.ShieldUserDynModel
import com.privetor.yidian.model.viewmodel.SquareViewModel
import com.privetor.yidian.net.NetWorkUtils
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.ui.dynamic.dialog.FgDelDynDialog
import com.privetor.yidian.ui.dynamic.dialog.FgDelDynSheet
import com.privetor.yidian.ui.dynamic.dialog.FgDynSheet
import com.privetor.yidian.ui.dynamic.square.fragment.FgReplyComment
import com.privetor.yidian.ui.mine.fragment.FgUser
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.EnglishCharFilter
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.util.longToast
import com.privetor.yidian.widget.listener.RecyclerViewPageChangeListenerHelper
import com.bumptech.glide.Glide
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.plattysoft.leonids.ParticleSystem
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.act_dyn_details.*
import java.io.File
import kotlin.math.abs

/**
 * Implements Observer<Any> so one onChanged serves every shared stream, OnOffsetChangedListener
 * for the collapsing header, OnLazyClickListener for all click targets, and OnDynOperationListener
 * for the actions of the menu sheet.
 */
class ActDynDetails : BaseVMActivity<SquareViewModel>(), Observer<Any>, AppBarLayout.OnOffsetChangedListener, OnLazyClickListener, OnDynOperationListener {

    /**
     * Comment list adapter. The RecyclerView reaches it only through mLRecyclerViewAdapter, and
     * onChanged edits its data list in place before redrawing a single row.
     */
    var adapter: DynCommentAdapter? = null
    /**
     * Read from the dynId extra with 0 as the fallback. It is passed with !! to every detail,
     * comment, like and delete request.
     */
    var dynId: Long? = null
    var commentId: Long? = null
    var openReply: Boolean? = null
    /**
     * Read from the intent. When it is true, initData shows the comment bar and opens the keyboard
     * after 500 ms.
     */
    private var openComment: Boolean? = null // 第一进来是否打开评论弹窗
    private var commentReplyUserId: Long? = null
    /**
     * The current dynamic. It starts as the optional squareModel extra and is replaced by
     * setDynData. Likes, shares, follows, edits and comment totals change it in place. Many
     * handlers assert it with !!, so it must be set before they run.
     */
    var squareModel: SquareModel? = null
    var skeletonScreen: SkeletonScreen? = null
    var delPosition = -1
    var commentType = 0// 评论类型 0：最热 1：最新
    /**
     * One-based page of comments. Load-more raises it before sending the request, and
     * setCommentData treats pageNum == 1 as a fresh list rather than an append.
     */
    var pageNum = 1
    var delComment: CommentModel? = null
    /**
     * Longer edge of the box for the video cover. It starts as the real screen width, and
     * setDynData subtracts the horizontal padding of the video layout for a video dynamic.
     */
    private var maxSize = SystemUtil.getRealScreenWidth()
    /**
     * Shorter edge of the cover box. It starts at half the width and is recomputed as maxSize /
     * (16/9) for video; for example, 1080 gives 607.
     */
    private var minSize = maxSize.div(2)
    var isLong = false
    /**
     * Index of the page last selected in either the in-page pager or the full-screen preview. Both
     * page listeners compare the new page against it to pick where the thumbnail strip scrolls,
     * then overwrite it.
     */
    private var selectImgPosition = 0
    /**
     * Wraps adapter for the load-more RecyclerView. It is assigned in initCommentRecycler, which
     * must run before anything reads it.
     */
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    /**
     * Kept between touch events so ACTION_UP or ACTION_CANCEL can stop the emitter that
     * ACTION_DOWN started.
     */
    var particleSystem: ParticleSystem? = null


    override fun onClick(v: View?) {
        super.onClick(v)
    }

    /**
     * Sets up the status bar, the comment field and the comment list. It hides the circle name and
     * the comment count; setDynData shows the circle name again when the dynamic has one.
     */
    override fun initView() {
        setStatusBar()
        setEditComment()
        initCommentRecycler()
        circle_name_tv.visibility = View.GONE
        commentNumTv.visibility = View.GONE
    }

    override fun initData() {
        // Missing extras fall back to 0 or false, so dynId is not null after this line and the !!
        // below holds.
        dynId = intent.getLongExtra("dynId", 0)
        commentId = intent.getLongExtra("commentId", 0)
        openComment = intent.getBooleanExtra("openComment", false)
        openReply = intent.getBooleanExtra("openReply", false)
        commentReplyUserId = intent.getLongExtra("commentReplyUserId", 0)
        squareModel = (intent.getSerializableExtra("squareModel") as SquareModel?)
        // Offline, neither the detail nor the first comment page is requested.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            mViewModel?.getSquareDetail(dynId!!)
            mViewModel?.getCommentList(dynId!!, commentType, pageNum, 20)
        }
        //第一次进来弹起评论弹窗
        if (openComment!!) {
            dyn_comment_layout.visibility = View.VISIBLE
            // Handler() binds to the looper of the calling thread, so focus and the soft keyboard
            // are requested on that thread 500 ms later.
            Handler().postDelayed({
                editComment.requestFocus()
                editCommentFocus()
            }, 500)
        }

    }


    override fun initListener() {
        // Every click target here goes to onLazyClick through this activity. The heart also gets
        // the long-press and touch handlers below.
        appbar.addOnOffsetChangedListener(this)
        ivBack.setOnClickListener(this)
        next_more_iv.setOnClickListener(this)
        btn_hot.setOnClickListener(this)
        btn_sort.setOnClickListener(this)
        comment_detail_layout.setOnClickListener(this)
        layout.setOnClickListener(this)
        recyclerView.setOnClickListener(this)
        comment_title_layout.setOnClickListener(this)
        layout_comment_prompt.setOnClickListener(this)
        fabulous_iv.setOnClickListener(this)
        avatar_iv.setOnClickListener(this)
        user_name_tv.setOnClickListener(this)
        follow_tv.setOnClickListener(this)
        circle_name_tv.setOnClickListener(this)
        location_tv.setOnClickListener(this)
        top_hi.setOnClickListener(this)
        send_tv.setOnClickListener(this)
        from_circle_layout.setOnClickListener(this)
        share_iv.setOnClickListener(this)
        share_tv.setOnClickListener(this)
        fabulous_iv.setOnLongClickListener {
            // Returning false leaves the long press unconsumed, so Android still delivers the
            // click on release and the like branch of onLazyClick runs.
            isLong = true
            //在最后都要false
            false
        }
        // 按下点赞按钮时发射粒子动画
        fabulous_iv.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // An emitter that is still running, for example after a lost up event, is
                    // stopped before a new one replaces it.
                    if (particleSystem != null) {
                        particleSystem?.stopEmitting()
                        particleSystem = null
                    }
                    // Up to 20 heart particles, each living 600 ms. emitWithGravity below emits 20
                    // per second from the centre of the heart.
                    particleSystem = ParticleSystem(this, 20, R.mipmap.ic_heart_red, 600)
                    particleSystem?.setSpeedModuleAndAngleRange(0.03f, 0.1f, 70, 110)
                            ?.setRotationSpeed(144f)
                            ?.setAcceleration(0.0002f, 270)
                            ?.setScaleRange(0.5f, 1.2f)
                            ?.emitWithGravity(view, Gravity.CENTER, 20)
                    // Returning false lets the event reach the view, so its click and long-click
                    // handlers still fire.
                    false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // stopEmitting only halts new particles; those already in flight finish their
                    // 600 ms lifetime.
                    if (particleSystem != null) {
                        particleSystem?.stopEmitting()
                        particleSystem = null
                    }
                    false
                }
                else -> {
                    false
                }
            }
        }

        // The skeleton is bound over dynLayout and shown at once, before any request completes.
        skeletonScreen = Skeleton.bind(dynLayout).shimmer(false)
                .color(R.color.color_BCBED2).load(R.layout.layout_dyn_skeleton).show()
        //注册监听器
        clearLiveData()
        // All seven registrations use this activity as both owner and observer, so every payload
        // lands in onChanged and is told apart by its type.
        EditDynContentActivity.editDynContentLiveData.observe(this, this)
        FgReplyComment.commentTotalLiveData.observe(this, this)
        FgReplyComment.fabulousLiveData.observe(this, this)
        DynShareActivity.shareDataLiveData.observe(this, this)
        CommentAdapter.commentLiveData.observe(this, this)
        FgDelDynSheet.operationType.observe(this, this)
        FgUser.followLiveData.observe(this, this)
    }


    private fun setStatusBar() {
        // titleBar offsets the toolbar by the height of the status bar. keyboardEnable makes
        // ImmersionBar react to the soft keyboard while the comment field is in use.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.titleBar(toolbar)?.keyboardEnable(true)?.init()
    }

    private fun setEditComment() {
        val filter = EnglishCharFilter(400)
        // Assigning the array replaces any filters that the layout XML set on editComment.
        editComment.filters = arrayOf<InputFilter>(filter)
        editComment.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // The IME send key posts the comment just as send_tv does. Returning false leaves
                // the action unconsumed.
                EditorInfo.IME_ACTION_SEND -> sendComment()
            }
            false
        }
    }

    private fun editCommentFocus() {
        // Both callers make dyn_comment_layout visible first, so the field is on screen when the
        // keyboard opens.
        openSoftInput(editComment)
    }


    private fun initCommentRecycler() {
        // The inflated prompt becomes the empty view of the list. The separate
        // layout_comment_prompt is toggled by setCommentData.
        val prompt = LayoutInflater.from(this).inflate(R.layout.layout_prompt, null)
        recyclerView.setEmptyView(prompt)
        adapter = DynCommentAdapter(this)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mLRecyclerViewAdapter
        // Only load-more paging is on. With pull-to-refresh off, btn_hot and btn_sort are the way
        // back to page 1.
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadMoreEnabled(true)
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (NetWorkUtils.isNetworkAvailable(this@ActDynDetails)) {
                    // pageNum is raised before the reply arrives, so setCommentData sees a page
                    // above 1 and appends. Offline, the page is not raised and nothing is
                    // requested.
                    pageNum += 1
                    mViewModel?.getCommentList(dynId!!, commentType, pageNum, 20)
                }
            }

        })
        adapter?.setOnFabulousListener(object : OnFabulousListener {
            override fun fabulous(position: Int) {
                if (NetWorkUtils.isNetworkAvailable(this@ActDynDetails)) {
                    // position indexes adapter.dataList, and the current goodStatus of that
                    // comment is sent with its id.
                    mViewModel?.fabulousComment(
                            adapter?.dataList!![position].commentId!!,
                            adapter?.dataList!![position].goodStatus)
                }
            }

            override fun superFabulous(position: Int, view: View) {

            }
        })

        // A tap opens the reply sheet; a long press on one's own comment offers deletion.
        adapter?.setOnItemClickListener(CommentItemClickListener(this))
    }

    //打开回复弹窗
    fun openReplayDialog(commentId: Long, reply: Boolean, userId: Long) {
        // Builds a reply sheet for commentId, passing reply and userId through unchanged, and
        // shows it under the fragment tag bottomsheet.
        val fgReplayDialog = FgReplyComment.newInstance(commentId, reply, userId)
        fgReplayDialog.show(supportFragmentManager, "bottomsheet")
    }


    override fun providerVMClass(): Class<SquareViewModel>? {
        return SquareViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.apply {
            // The detail, comment and add-comment results arrive in the shapes these observers read.
            uiModelLiveData.observe(this@ActDynDetails, UiModelObserver<Any>(this, this@ActDynDetails))
            uiCommentModel.observe(this@ActDynDetails, CommentUiObserver<Any>(this, this@ActDynDetails))
            uiAddCommentModel.observe(this@ActDynDetails, AddCommentObserver(this, this@ActDynDetails))
        }
    }
    //动态详情界面 动态改变
    private fun initAppbar() {
        // Assumes the app bar sits in a CoordinatorLayout with an AppBarLayout.Behavior; any other
        // parent or behavior makes these casts throw.
        val params = appbar.layoutParams as CoordinatorLayout.LayoutParams
        (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            // Returning true lets the user drag the app bar itself to collapse or expand it.
            // setCommentData calls initAppbar after every page, which replaces this callback each
            // time.
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }


    fun setDynData(squareModel: SquareModel) {
        // Stored first because setFabulous, setVideoData and the click handlers read the field
        // rather than the parameter.
        this.squareModel = squareModel
        //显示头部信息
        if (!TextUtils.isEmpty(squareModel.userImage)) {
            // Both avatars load the same _avatar variant and differ only in the value passed to
            // getAvatarImageRequestOptions.
            Glide.with(this).load(OSSUtil.getFullUrl(squareModel.userImage + "_avatar")).apply(GlideUtils.getAvatarImageRequestOptions(10)).into(top_avatar_iv)
            Glide.with(this).load(OSSUtil.getFullUrl(squareModel.userImage + "_avatar")).apply(GlideUtils.getAvatarImageRequestOptions(16)).into(avatar_iv)
        } else {
            Glide.with(this).load(R.mipmap.ic_default_avatar).apply(GlideUtils.getAvatarImageRequestOptions(10)).into(top_avatar_iv)
            Glide.with(this).load(R.mipmap.ic_default_avatar).apply(GlideUtils.getAvatarImageRequestOptions(16)).into(avatar_iv)
        }
        // A null circleImage leaves circle_avatar_iv as it was.
        if (squareModel.circleImage != null) {
            Glide.with(this).load(OSSUtil.getFullUrl(squareModel.circleImage)).apply(GlideUtils.getCircleAvatarImageRequestOptions()).into(circle_avatar_iv)
        }
        if (squareModel.userName != null) {
            user_name_tv.text = squareModel.userName
            top_name_tv.text = squareModel.userName
        }
        if (squareModel.pushDate != null) {
            dyn_create_time.visibility = View.VISIBLE
            dyn_create_time.text = DateUtil.getTimeStringAutoShort(squareModel.pushDate, false)
        }
        if (!TextUtils.isEmpty(squareModel.content)) {
            content_tv.setNeedExpend(false)
            content_tv.setContent(squareModel.content)
            content_tv.visibility = View.VISIBLE
        } else {
            content_tv.visibility = View.GONE
        }
        if (TextUtils.isEmpty(squareModel.circleName)) {
            circle_name_tv.visibility = View.GONE
        } else {
            circle_name_tv.visibility = View.VISIBLE
            circle_name_tv.text = "圈子：" + squareModel.circleName
        }
        if (!TextUtils.isEmpty(squareModel.userExpert)) {
            vip_logo_iv.visibility = View.VISIBLE
        } else {
            vip_logo_iv.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(squareModel.location)) {
            // A location that contains the text unkown hides the row, just as an empty one does.
            if (squareModel.location?.contains("unkown")!!) {
                location_layout.visibility = View.GONE
            } else {
                location_tv.text = "位置：" + squareModel.location
                location_layout.visibility = View.VISIBLE
            }
        } else {
            location_layout.visibility = View.GONE
        }
        // replayTv shows the comment total that onChanged later adjusts when CommentTotalData
        // arrives.
        circle_members_tv.text = squareModel.circleMember.toString()
        circle_hots_tv.text = squareModel.circleHot.toString()
        replayTv.text = "共" + squareModel.comment + "条评论"
        hot_people_tv.text = squareModel.good.toString()
        // isClick is false, so the like count set just above stays; only the heart and its colour
        // change.
        setFabulous(this.squareModel!!, false)
        // Both userId and follow are asserted non-null, so a detail without either of them throws
        // here.
        setFollow(squareModel.userId!!, squareModel.follow!!)
        //判断动态类型
        when (squareModel.type) {
            2 -> {//图片
                val params = imageLayout.layoutParams
                // The image and video containers are both square, as tall as the screen is wide.
                params.height = SystemUtil.getRealScreenWidth()
                imageLayout.layoutParams = params
                imageLayout.visibility = View.VISIBLE
                video_layout.visibility = View.GONE
                setImageInfos(squareModel)
            }
            3 -> { //视频
                val params = video_layout.layoutParams
                params.height = SystemUtil.getRealScreenWidth()
                video_layout.layoutParams = params

                imageLayout.visibility = View.GONE
                video_layout.visibility = View.VISIBLE
                //修改宽高
                maxSize -= video_layout.paddingStart
                maxSize -= video_layout.paddingEnd
                minSize = (maxSize / (16f / 9f)).toInt()
                // Only the first file is used for a video, and its width and height pick the size
                // of the cover.
                setWidthHeight(squareModel.fileList!![0].width, squareModel.fileList!![0].height)
                setVideoData()
            }
            else -> {//纯文字
                imageLayout.visibility = View.GONE
                video_layout.visibility = View.GONE
            }
        }
        // Label views are added to label_boxLayout without removing earlier ones. A null list
        // leaves the visibility of the box as it was.
        if (squareModel.labelList != null) {
            if (!squareModel.labelList.isEmpty()) {
                for (i in squareModel.labelList) {
                    addView(i)
                }
                label_boxLayout.visibility = View.VISIBLE
            } else {
                label_boxLayout.visibility = View.GONE
            }
        }

        // The branches for 1 to 3 only set the image. onOffsetChanged decides whether the badge is
        // visible.
        when (squareModel.recommend) {
            1 -> dyn_recommend_iv.setImageResource(R.mipmap.ic_platform_recommend)
            2 -> dyn_recommend_iv.setImageResource(R.mipmap.ic_classic)
            3 -> dyn_recommend_iv.setImageResource(R.mipmap.ic_advertising)
            else -> dyn_recommend_iv.visibility = View.GONE
        }

    }

    /**
     * Fits the video cover into a box whose edges lie between minSize and maxSize. A ratio beyond
     * the box's own ratio is clamped to it, and a milder ratio puts the longer edge at maxSize.
     * With maxSize 1080 and minSize 607, a 4000×1000 image gives 1080×607, 1920×1080 gives
     * 1080×607 through the third branch, and 720×1280 gives 607×1080.
     */
    private fun setWidthHeight(imageWidth: Int?, imageHeight: Int) {
        var newWidth = 0
        var newHeight = 0
        // A missing or zero width falls back to a 16:9 box. A zero height with a non-zero width
        // gives an infinite ratio and lands in the first branch.
        if (imageWidth == null || imageWidth == 0) {
            newWidth = maxSize
            newHeight = (maxSize / (16f / 9f)).toInt()
        } else {
            val imageRatio = imageWidth / (1.0 * imageHeight)//图片宽高比例
            val imageRatio2 = imageHeight / (1.0 * imageWidth)//图片高宽比例
            val part1 = maxSize / (1.0 * minSize)//控件比例
            val part2 = minSize / (1.0 * maxSize)//控件比例
            when {
                imageRatio >= part1 -> {
                    newWidth = maxSize
                    newHeight = minSize
                }
                imageRatio <= part2 -> {
                    newWidth = minSize
                    newHeight = maxSize
                }
                imageRatio > 1.0 && imageRatio < part1 -> {
                    newWidth = maxSize
                    newHeight = (imageRatio2 * maxSize).toInt()
                }
                imageRatio < 1.0 && imageRatio > part2 -> {
                    newWidth = (imageRatio * maxSize).toInt()
                    newHeight = maxSize
                }
                imageRatio == 1.0 -> {
                    newWidth = maxSize
                    newHeight = maxSize
                }
                else -> {

                }
            }
        }
        // New ConstraintLayout params replace any constraints that videoView_iv had in the layout
        // XML.
        val params = ConstraintLayout.LayoutParams(newWidth, newHeight)
        videoView_iv.layoutParams = params
    }

    /**
     * Builds three parallel lists from fileList, one entry per image in order: pager URLs, preview
     * entries with a display URL and an origin URL, and thumbnail URLs. It then wires the pager,
     * the thumbnail strip and the page counter together.
     */
    private fun setImageInfos(squareModel: SquareModel) {
        var imgUrl = ""
        val imgLists = ArrayList<String>()
        val thumbImgLists = ArrayList<String>()//缩略图
        val mediaList = ArrayList<BigImageInfo>()
        val size = squareModel.fileList!!.size
        for (i in 0 until size) {
            //情况1：长图
            if (squareModel.fileList!![i].width > 10000 || squareModel.fileList!![i].height > 10000) {
                imgUrl = OSSUtil.getFullUrl(squareModel.fileList!![i].sourceUrl)
            } else {//大部分情况
                imgUrl = if (squareModel.fileList!![i].thumb == 1) {//情况1：竖图
                    OSSUtil.getFullUrl(squareModel.fileList!![i].sourceUrl + "_fill")
                } else {//情况2：单纯宽图
                    OSSUtil.getFullUrl(squareModel.fileList!![i].sourceUrl + "_single")
                }
            }
            imgLists.add(imgUrl)
            val mediaInfo = BigImageInfo()
            // The preview first shows this pager URL and also holds originUrl, the plain source;
            // loadBigImage sets the AlwaysOrigin strategy.
            mediaInfo.thumbnailUrl = imgUrl
            mediaInfo.originUrl = OSSUtil.getFullUrl(squareModel.fileList!![i].sourceUrl)
            mediaList.add(mediaInfo)
            //缩略图封装
            imgUrl = if (squareModel.fileList!![i].thumb == 1) {//情况1：竖图
                OSSUtil.getFullUrl(squareModel.fileList!![i].sourceUrl + "_small")
            } else {//情况2：单纯宽图
                // Thumbnails that are not upright ask OSS for a 100 by 100 resize through the
                // query string instead of a suffix.
                OSSUtil.getFullUrl(squareModel.fileList!![i].sourceUrl + "?x-oss-process=image/resize,w_100,h_100")
            }
            thumbImgLists.add(imgUrl)
        }
        // The counter starts at 1 of size. Both onPageSelected listeners keep img_page_tv at
        // position + 1.
        val total = size.toString() + ""
        val start = 1.toString() + ""
        img_page_tv.text = start
        img_total_page_tv.text = "/$total"
        dynImagePager.isNestedScrollingEnabled = false
        dynImagePager.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val adapter = DynImageAdapter(this)
        dynImagePager.adapter = adapter
        adapter.setDataList(imgLists)
        val helper = PagerSnapHelper()
        // SnapHelper.attachToRecyclerView throws IllegalStateException when an OnFlingListener is
        // already set, so the listener is cleared first. This lets setImageInfos run again on the
        // same views.
        dynImagePager.onFlingListener = null
        helper.attachToRecyclerView(dynImagePager)
        thumbRecyclerView.isNestedScrollingEnabled = false
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        thumbRecyclerView.layoutManager = layoutManager
        val snapHelper = LinearSnapHelper()
        thumbRecyclerView.onFlingListener = null
        snapHelper.attachToRecyclerView(thumbRecyclerView)
        val thumbDynImageAdapter = ThumbDynImageAdapter(this)
        thumbRecyclerView.adapter = thumbDynImageAdapter
        thumbDynImageAdapter.setDataList(thumbImgLists)
        // Tapping a pager image opens the full-screen preview at that index, using the mediaList
        // built above.
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                loadBigImage(thumbDynImageAdapter, mediaList, position, dynImagePager)
            }

            override fun onLongItemClick(view: View, position: Int) {}
        })
        dynImagePager.addOnScrollListener(RecyclerViewPageChangeListenerHelper(helper,
                object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                        val start = (position + 1).toString() + ""
                        img_page_tv.text = start
                        // Moving forward scrolls the strip one past the selected thumbnail so the
                        // next one stays in view; for example, going from index 1 to 2 scrolls the
                        // strip to 3. Moving back scrolls to the selected index itself.
                        if (position >= selectImgPosition) { //左滑到下一页 即:第二张 滑动到第三张
                            thumbRecyclerView.scrollToPosition(position + 1)
                        } else { //左滑到上一页，即：第三张滑动到第二张
                            thumbRecyclerView.scrollToPosition(position)
                        }
                        thumbDynImageAdapter.setCenterIndex(position)
                        selectImgPosition = position
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
                }))


    }


    private fun setVideoData() {
        // Both loads use the application context, so Glide ties them to the lifecycle of the
        // application rather than this activity. The first load uses the blur options and fills
        // the background.
        Glide.with(PriveTorApplication.getApplication()).asBitmap().load(squareModel!!.fileList!![0].sourceUrl).apply(GlideUtils.getBlurImageRequestOptions()).into(groundGlassView_iv)

        Glide.with(PriveTorApplication.getApplication()).load(squareModel!!.fileList!![0].sourceUrl).apply(GlideUtils.getImageRequestOptions()).into(videoView_iv)

        // duration is converted through Float to Long, dropping any fraction, before it is
        // formatted.
        video_duration_tv.text = DateUtil.durationParse(squareModel!!.fileList!![0].duration.toFloat().toLong())

        play_iv.setOnClickListener {
            if (NetWorkUtils.isNetworkAvailable(this@ActDynDetails)) {
                // Asks for the play URL by sourceId; this listener does nothing with the reply.
                mViewModel?.getVideoUrl(squareModel!!.fileList!![0].sourceId)
            } else {
                longToast("获取视频地址失败，请检查网络")
            }

        }


    }

    /**
     * goodStatus 1 and 2 both count as liked, and any other value, including null, shows the
     * default heart. The count text is rewritten only when isClick is true, because setDynData
     * sets it itself.
     */
    fun setFabulous(squareModel: SquareModel, isClick: Boolean) {
        if (squareModel.goodStatus == 1 || squareModel.goodStatus == 2) {//如果已经点赞
            //点亮亮
            hot_people_tv.setTextColor(hot_people_tv.resources.getColor(R.color.color_FDDB50))
            fabulous_iv.setImageResource(R.mipmap.ic_hot_heart)
        } else {//没有
            //点暗暗
            hot_people_tv.setTextColor(hot_people_tv.resources.getColor(R.color.color_C9CBDA))
            fabulous_iv.setImageResource(R.mipmap.ic_default_heart)
        }

        if (isClick) {
            hot_people_tv.text = squareModel.good.toString()
        }

    }

    fun setFollow(userId: Long, follow: Int) {
        // A dynamic is the user's own when its userId matches the logged-in user. With no
        // logged-in user, both buttons are shown.
        if (UserManager.getInstance().getUser() != null && userId == UserManager.getInstance().getUser()!!.userId) { //这是自己发得动态
            follow_tv.visibility = View.GONE
            top_hi.visibility = View.GONE
        } else {
            follow_tv.visibility = View.VISIBLE
            top_hi.visibility = View.VISIBLE
            // follow_tv and top_hi get the same text, colour and background in each branch, so the
            // expanded and collapsed headers match.
            if (follow == 0) {//0 未关注 1 已关注
                follow_tv.text = "关注TA"
                top_hi.text = "关注TA"
                follow_tv.setTextColor(resources.getColor(R.color.color_FF9E00))
                top_hi.setTextColor(resources.getColor(R.color.color_FF9E00))
                follow_tv.background = resources.getDrawable(R.drawable.draw_f4_16_bg)
                top_hi.background = resources.getDrawable(R.drawable.draw_f4_16_bg)
            } else {
                follow_tv.text = "打招呼"
                top_hi.text = "打招呼"
                follow_tv.setTextColor(resources.getColor(R.color.color_1E1F2E))
                top_hi.setTextColor(resources.getColor(R.color.color_1E1F2E))
                follow_tv.background = resources.getDrawable(R.drawable.draw_16_fd_bg)
                top_hi.background = resources.getDrawable(R.drawable.draw_16_fd_bg)
            }
        }
    }


    private fun addView(label: Label) {
        // Inflated with a null parent, so the layout params of the root in the XML are dropped and
        // label_boxLayout applies its defaults.
        val root = LayoutInflater.from(mContext).inflate(R.layout.layout_label, null) as LinearLayout
        val name = root.findViewById<TextView>(R.id.sub_label_tv)
        val iconIv = root.findViewById<AppCompatImageView>(R.id.label_act_iv)
        // Labels of type 3 show the extra icon.
        if (label.type == 3) {
            iconIv.visibility = View.VISIBLE
        } else {
            iconIv.visibility = View.GONE
        }
        name.text = "# " + label.name
        name.tag = name
        label_boxLayout.addView(root)
        // name, labelId and type are passed with !!, so a label missing any of them throws only
        // when it is tapped.
        name.setOnClickListener { RouteManager.getInstance().toActLabelDetail(this, label.name!!, label.labelId!!, label.type!!) }
    }


    /**
     * Page 1 replaces the list and resets no-more, showing layout_comment_prompt when the page is
     * empty. Later pages append and report their size, or set no-more when empty. For example,
     * pages of 20, 20 and 7 fill 47 rows, and an empty fourth page sets no-more.
     */
    fun setCommentData(comments: MutableList<CommentModel>) {
        if (pageNum == 1) {
            adapter?.clear()
            recyclerView.setNoMore(false)
            if (comments.isEmpty()) {
                layout_comment_prompt.visibility = View.VISIBLE
            } else {
                adapter?.replaceAll(comments)
                layout_comment_prompt.visibility = View.GONE
            }
        } else {
            if (!comments.isEmpty()) {
                adapter?.addAll(comments)
                recyclerView.refreshComplete(comments.size)
            } else {
                recyclerView.setNoMore(true)
            }
        }
        initAppbar()
    }

    private fun sendComment() {
        // The result of replaceSpace is checked, not the raw text, so input that it reduces to
        // empty is rejected with a toast.
        val commentContent: String = StringUtil.replaceSpace(editComment.text.toString())
        if (commentContent.isEmpty()) {
            showToast("评论内容不能为空")
            return
        }
        if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
            // showLoading runs before the request. The add-comment result goes to the observer on
            // uiAddCommentModel.
            showLoading()
            mViewModel?.addComment(dynId!!, commentContent)
        } else {
            longToast(R.string.net_error_txt)
        }
    }


    private fun loadBigImage(thumbDynImageAdapter: ThumbDynImageAdapter, mediaList: ArrayList<BigImageInfo>, position: Int, view: View) {
        // ImagePreview is a single shared instance that is configured again on each call. The
        // index, the list and the listeners all come from the caller.
        ImagePreview
                .getInstance() // 上下文
                .setContext(mContext!!) // 设置从第几张开始看（索引从0开始）
                .setIndex(position) // 图片数据集合
                .setImageInfoList(mediaList) // 加载策略
                .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin) // 放大动画时间，单位ms
                .setZoomTransitionDuration(250) // 是否显示加载失败的toast
                .setShowErrorToast(false) // 点击大图关闭
                .setEnableClickClose(true) // 拖动大图关闭
                .setEnableDragClose(false) // 开启上拉下滑退出控制
                .setEnableUpDragClose(false) // 显示关闭按钮
                .setShowCloseButton(true) // 设置关闭按钮图标
                .setCloseIconResId(R.mipmap.ic_back_white) // 是否显示下载按钮
                .setShowDownButton(false) // 显示指示器
                .setShowIndicator(true) // 设置指示器样式
                .setIndicatorShapeResId(0) // 设置图片加载失败的占位图
                .setErrorPlaceHolder(R.drawable.draw_default_img_bg) // 长按监听
                .setBigImageLongClickListener { activity, v, pos ->
                    showBottomDialog(activity, mediaList[pos].originUrl + "_watermark")
                    false
                }
                // 监听图片切换
                .setBigImagePageChangeListener(object : OnBigImagePageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageSelected(position: Int) {
                        val start = (position + 1).toString() + ""
                        img_page_tv.text = start
                        // Paging in the preview moves the in-page pager, the counter and the
                        // thumbnail strip with it, so closing the preview lands on the last image
                        // seen. selectImgPosition is shared with the pager's own listener.
                        dynImagePager.scrollToPosition(position)
                        if (position >= selectImgPosition) { //左滑到下一页 即:第二张 滑动到第三张
                            thumbRecyclerView.scrollToPosition(position + 1)
                        } else { //左滑到上一页，即：第三张滑动到第二张
                            thumbRecyclerView.scrollToPosition(position)
                        }
                        thumbDynImageAdapter.setCenterIndex(position)
                        selectImgPosition = position
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                })
                .start()
    }



    private fun showBottomDialog(activity: Activity,  imageUriList: String) {
        // A dialog cannot be attached to the window of a destroyed activity, so the method returns
        // before building one.
        if (activity.isDestroyed) {
            return
        }
        val bottomSheetDialog = BottomSheetDialog(activity, R.style.animation_bottom)
        val contentView = View.inflate(activity, R.layout.dialog_bottom_save, null)
        bottomSheetDialog.setContentView(contentView)
        val tvSave = contentView.findViewById<TextView>(R.id.tv_save)
        val tvCancelSave = contentView.findViewById<TextView>(R.id.tv_cancel_save)
        tvCancelSave.setOnClickListener { bottomSheetDialog.dismiss() }
        tvSave.setOnClickListener {
            bottomSheetDialog.dismiss()
            // An empty URL shows the failure toast without starting a download.
            if (!TextUtils.isEmpty(imageUriList)) {
                saveMediaFile(activity, imageUriList)
            } else {
                AlertUtil.showToast("保存失败")
            }
        }
        bottomSheetDialog.show()
    }

    /**
     * 下载网络资源并保存到本地
     */
    private fun saveMediaFile(context: Context, mediaPath: String) {
        // Only success and failure give the user feedback; onPrepare does nothing.
        FileDownloadManager(context, mediaPath)
                .setListener(object : FileDownManagerListener {
                    override fun onPrepare() {}
                    override fun onFailed(throwable: Throwable?) {
                        AlertUtil.showToast("保存失败")
                    }

                    override fun onSuccess(path: String?) {
                        AlertUtil.showToast("保存成功")
                    }
                })?.download()
    }


    /**
     * Single entry point for every shared stream registered in initListener. Each payload type has
     * its own branch, and any other type is ignored.
     */
    override fun onChanged(t: Any?) {
        if (t is ShareDataModel) {
            // Only a share of this same dynamic raises resend, and resend must be non-null.
            if (squareModel != null && squareModel!!.dynamicId == t.dynId) {
                squareModel!!.resend= squareModel!!.resend!! + 1
            }
        } else if (t is DynOperationModel) {
            // Only operation models flagged isDetail are handled. next_more_iv builds them with
            // that flag set.
            if (t.isDetail) {
                when (t.type) {
                    // Type 4 asks for confirmation first. The delete request is sent only on
                    // confirm and only when online. Type 5 opens the edit screen and type 6 the
                    // share screen, both with the current squareModel.
                    4 -> {
                        val delDynDialog = FgDelDynDialog()
                        delDynDialog.show(supportFragmentManager, "DelDynDialog")
                        delDynDialog.listener = object : OnSureDelDynListener { //确认删除动态
                            override fun delDyn() {
                                if (NetWorkUtils.isNetworkAvailable(PriveTorApplication.getMContext())) {
                                    mViewModel?.delDyn(dynId!!)
                                } else {
                                    longToast(R.string.net_error_txt)
                                }
                            }

                        }
                    }
                    5 -> {
                        RouteManager.getInstance().toEditDynContentActivity(this, squareModel!!)
                    }
                    6 -> {
                        RouteManager.getInstance().toDynShareActivity(this, squareModel!!)
                    }
                }
            }
        } else if (t is EditDynContentModel) { //更新动态数据 修改当前动态的内容，然后进行更新
            // The edited text is written into squareModel, so later share or edit flows that
            // receive the model carry the new content.
            squareModel?.content= t.content
            if (!TextUtils.isEmpty(t.content)) {
                content_tv.setNeedExpend(false)
                content_tv.setContent(t.content)
                content_tv.visibility = View.VISIBLE
            } else {
                content_tv.visibility = View.GONE
            }
        } else if (t is CommentFabulousData) {//更新点赞数量
            // Finds the first comment with the matching id, moves goodNumber by one, stores the
            // new goodStatus and redraws that row. For example, 5 likes with goodStatus 0 gives 4.
            // If no comment matches, the list is unchanged.
            val datalist = adapter?.getDataList()
            val iterator = datalist!!.iterator()
            while (iterator.hasNext()) {
                val comment = iterator.next()
                if (comment.commentId == t.commentId) {
                    //修改数量和状态
                    if (t.goodStatus == 0) {
                        comment.goodNumber = comment.goodNumber.minus(1)
                    } else {
                        comment.goodNumber = comment.goodNumber.plus(1)
                    }
                    comment.goodStatus = t.goodStatus
                    val position = adapter!!.getDataList().indexOf(comment)
                    adapter!!.notifyItemChanged(position)
                    break
                }
            }
        } else if (t is CommentTotalData) {
            // commentNum is added to the total of the dynamic, and the updated model is posted on
            // squareModelLiveData.
            squareModel!!.comment = squareModel!!.comment + t.commentNum
            replayTv.text = "共" + squareModel!!.comment + "条评论"
            squareModelLiveData.value = squareModel
            //先找到评论，然后修改回复数量和内容
            val datalist = adapter?.getDataList()
            val iterator = datalist!!.iterator()
            while (iterator.hasNext()) {
                val comment = iterator.next()
                if (comment.commentId == t.commentId) {
                    //修改回复数量
                    comment.replyNum = comment.replyNum.plus(t.commentNum)
                    if (comment.replyNum == 0) {
                        comment.replyUserName = ""
                        comment.secondContent = ""
                    } else if (comment.replyNum == 1) {//数量为1时
                        if (t.isDel) {//判断是否删除回复
                            if (comment.commentSecondId==t.replyId){
                                comment.secondContent= t.replyContent
                                comment.replyUserName= t.replyUserName
                            }
                        } else {//没删除回复
                            comment.replyUserId= UserManager.getInstance().getUser()?.userId.toString()
                            comment.replyUserName= UserManager.getInstance().getUser()?.name
                            comment.secondContent= t.commentContent
                        }
                    }
                    val position = adapter!!.getDataList().indexOf(comment)
                    adapter!!.notifyItemChanged(position)
                    break
                }
            }
        } else if (t is FollowUserModel) {
            // Updates both the model and the buttons; t.userId must be non-null.
            squareModel?.follow = t.followStatus
            setFollow(t.userId!!, t.followStatus)
        }
    }


    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The value is 0 when the bar is fully expanded and 1 when fully collapsed. For example,
        // an offset of -300 on a 600 px range gives 0.5 for the avatar, name and button of the
        // collapsed header.
        val alpha = abs(verticalOffset) * 1.0f / appBarLayout.totalScrollRange
        top_hi.alpha = alpha
        top_name_tv.alpha = alpha
        top_avatar_iv.alpha = alpha
        // The recommend badge is shown only while the bar is fully expanded and recommend is
        // non-zero; any scroll hides it.
        // While the skeleton stands in for the dynamic's layout, the badge is not in the window.
        if (alpha == 0f) {
            if (squareModel?.recommend == null || squareModel!!.recommend == 0) {
                dyn_recommend_iv?.visibility = View.GONE
            } else {
                dyn_recommend_iv?.visibility = View.VISIBLE
            }
        } else {
            dyn_recommend_iv?.visibility = View.GONE
        }
    }


    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            // Taps outside the comment bar hide the keyboard and the bar.
            R.id.comment_title_layout, R.id.layout, R.id.layout_comment_prompt, R.id.recyclerView -> {
                hideSoftInput(editComment)
                dyn_comment_layout.visibility = View.GONE
            }
            R.id.comment_detail_layout -> { //评论详情
                dyn_comment_layout.visibility = View.VISIBLE
                editCommentFocus()
            }
            R.id.btn_hot -> {//最热
                // commentType changes even offline, but pageNum is reset and the first page
                // requested only when online. The button colours switch in both cases.
                commentType = 0
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    pageNum = 1
                    mViewModel?.getCommentList(dynId!!, commentType, pageNum, 20)
                } else {
                    val msg = resources.getString(R.string.net_error_txt)
                    longToast(msg)
                }
                btn_hot.setTextColor(resources.getColor(R.color.color_1E1F2E))
                btn_sort.setTextColor(resources.getColor(R.color.color_C9CBDA))
            }
            R.id.btn_sort -> {//最新
                commentType = 1
                if (NetWorkUtils.isNetworkAvailable(this)) {
                    pageNum = 1
                    mViewModel?.getCommentList(dynId!!, commentType, pageNum, 20)
                } else {
                    val msg = resources.getString(R.string.net_error_txt)
                    longToast(msg)
                }
                btn_sort.setTextColor(resources.getColor(R.color.color_1E1F2E))
                btn_hot.setTextColor(resources.getColor(R.color.color_C9CBDA))
            }
            R.id.top_hi, R.id.follow_tv ->
                if (squareModel!!.follow == 0) {//如果没关注的情况： 点我关注你
                    if (NetWorkUtils.isNetworkAvailable(this)) {
                        mViewModel?.followUser(squareModel!!.userId!!, 1)
                    }
                } else {//跳转会话页
                    RouteManager.getInstance().toChatActivity(mContext, squareModel!!.userId, squareModel!!.userName!!)
                }
            R.id.next_more_iv -> {
                if (squareModel != null) {
                    // The user's own dynamic opens the delete sheet with an operation of type 4.
                    // Any other dynamic gets the menu sheet, whose actions come back through
                    // follow, share, shield, report and store below.
                    if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser()!!.userId == squareModel!!.userId) {
                        val operationModel = DynOperationModel(0L, squareModel!!.dynamicId, 4, 0, 0, true, squareModel!!)
                        FgDelDynSheet().showBottomDialog(this, operationModel)
                    } else { //点击动态详情的三个点  动态详情 菜单
                        val operationModel = DynOperationModel(squareModel!!.userId, squareModel!!.dynamicId, 0, squareModel!!.follow, squareModel!!.collectStatus, true, squareModel!!)
                        val dynSheetDialog = FgDynSheet()
                        dynSheetDialog.showBottomDialog(operationModel, this)
                        dynSheetDialog.setListener(this)
                    }
                }
            }
            R.id.send_tv -> sendComment()
            R.id.circle_name_tv ->
            {
                // The event is logged before navigating, and circleId is asserted non-null.
                UMengStatisticsUtils.eventFromCircle(squareModel!!.circleId!!, 6)
                RouteManager.getInstance().toActCircleDetail(this, squareModel!!.circleId!!)
            }
            R.id.avatar_iv, R.id.user_name_tv ->// 跳转用户信息页

                //判断是否是自己
                if (UserManager.getInstance().getUser() != null && squareModel!!.userId == UserManager.getInstance().getUser()!!.userId) { //这是自己发得动态
                    RouteManager.getInstance().toMineUser(this)
                } else {
                    RouteManager.getInstance().toUserDetail(this, squareModel!!.userId!!)
                }
            R.id.location_tv -> {
                // Only location is null-checked; longitudes and latitudes are asserted.
                if (squareModel!!.location != null) {
                    RouteManager.getInstance().toActLocation(this, squareModel!!.location!!, squareModel!!.longitudes!!, squareModel!!.latitudes!!)
                }
            }
            R.id.fabulous_iv, R.id.hot_people_tv -> {
                //点赞操作动态 修改UI界面是否选中 并改变数字
                //已经点赞过则不处理
                if (squareModel == null || squareModel?.goodStatus == 1 || squareModel?.goodStatus == 2) {
                    return
                }
                if (!NetWorkUtils.isNetworkAvailable(mContext)) {
                    longToast(R.string.net_error_txt)
                    return
                }
                // The model and the heart are updated and the model is posted on
                // squareModelLiveData before the request is sent. For example, good 12 with
                // goodStatus 0 becomes 13 with goodStatus 1.
                if (squareModel?.goodStatus == 0) {
                    squareModel!!.good = squareModel!!.good.plus(1)
                    squareModel!!.goodStatus = 1
                } else {
                    squareModel!!.good = squareModel!!.good.minus(1)
                    squareModel!!.goodStatus = 0
                }
                setFabulous(squareModel!!, true)
                squareModelLiveData.value = squareModel
                if (NetWorkUtils.isNetworkAvailable(mContext)) {
                    mViewModel?.fabulousDyn(dynId!!, squareModel!!.goodStatus)
                }
                // The scale animation runs whether or not the request was sent.
                AnimationsUtil().animationHeartScale(fabulous_iv, 1.0f, 0.8f)
            }
            R.id.share_iv, R.id.share_tv -> { //分享
                if (squareModel != null) {
                    RouteManager.getInstance().toDynShareActivity(this, squareModel!!)
                }
            }
        }

    }

    /**
     * Packs the on-screen bounds of the clicked view and the video id into one MediaInfoModel of
     * mediaType 2 and opens BrowseMediaActivity with it.
     */
    fun loadAndSendVideo(videoModel: Video, view: View) {
        val mediaInfo = MediaInfoModel()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        mediaInfo.left = location[0]
        mediaInfo.top = location[1]
        mediaInfo.width = view.width
        mediaInfo.height = view.height
        mediaInfo.videoId = videoModel.videoId
        mediaInfo.mediaType = 2
        val mediaList = ArrayList<MediaInfoModel>()
        mediaList.add(mediaInfo)
        BrowseMediaActivity.startBrowseActivity(mContext!!, 2, 1, 0, 0L, mediaList)
    }


    /**
     * Removes this activity from each of the seven shared streams registered in initListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }

    //清楚livedata
    private fun clearLiveData() {
        FgUser.followLiveData.clearLiveData()
        CommentAdapter.commentLiveData.clearLiveData()
        FgDelDynSheet.operationType.clearLiveData()
        DynShareActivity.shareDataLiveData.clearLiveData()
        FgReplyComment.fabulousLiveData.clearLiveData()
        FgReplyComment.commentTotalLiveData.clearLiveData()
        EditDynContentActivity.editDynContentLiveData.clearLiveData()
    }

    //移除所有监听器
    private fun removeObserver() {
        FgUser.followLiveData.removeObserver(this)
        DynShareActivity.shareDataLiveData.removeObserver(this)
        CommentAdapter.commentLiveData.removeObserver(this)
        FgDelDynSheet.operationType.removeObserver(this)
        FgReplyComment.fabulousLiveData.removeObserver(this)
        FgReplyComment.commentTotalLiveData.removeObserver(this)
        EditDynContentActivity.editDynContentLiveData.removeObserver(this)
    }

    override fun follow(operationModel: DynOperationModel) {
        //调用关注接口
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // operationModel.id and followUserStatus go to followUser unchanged.
            mViewModel?.followUser(operationModel.id, operationModel.followUserStatus)
        }
    }

    override fun share(operationModel: DynOperationModel) {
        RouteManager.getInstance().toDynShareActivity(this, operationModel.mSquareModel)
    }

    override fun shield(operationModel: DynOperationModel) {
        //调用拉黑接口
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // Shield sends operationModel.id with status 1.
            mViewModel?.shieldDyn(operationModel.id, 1)
        }
    }

    override fun report(operationModel: DynOperationModel) {
        RouteManager.getInstance().toReportActivity(this, operationModel.dynId, 2)
    }

    override fun store(operationModel: DynOperationModel) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // collectStatus from the sheet's model is sent as it is.
            mViewModel?.collectDyn(operationModel.dynId, operationModel.collectStatus)
        }
    }

    override fun finish() {
        super.finish()
        // The keyboard is hidden after super.finish(), while editComment still exists.
        hideSoftInput(editComment)
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_dyn_details
    }

    override fun onResume() {
        super.onResume()
        //友盟统计
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        //友盟统计
        MobclickAgent.onPause(this)
    }

    companion object {

        /**
         * Companion streams are shared across instances and outlive any one activity. This screen
         * posts squareModel here after a like or a change in the comment total.
         */
        val squareModelLiveData: CleanLiveData<SquareModel> = CleanLiveData<SquareModel>()
        val shieldUserDynModelLiveData: CleanLiveData<ShieldUserDynModel> = CleanLiveData<ShieldUserDynModel>()
        val dynDetailModelLiveData: CleanLiveData<DynDetailModel> = CleanLiveData<DynDetailModel>()
        val delDynLiveData: CleanLiveData<DelDynamicLModel> = CleanLiveData<DelDynamicLModel>()
    }


}
