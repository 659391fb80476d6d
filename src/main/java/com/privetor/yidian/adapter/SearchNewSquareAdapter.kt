package com.privetor.yidian.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.BigImageInfo
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.ExpandGestureDetectorListener
import com.privetor.yidian.manager.FileDownloadManager
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.manager.layout.FastScrollLinearLayoutManager
import com.privetor.yidian.manager.like.LikeUtil
import com.privetor.yidian.model.bean.FabulousModel
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.SuperFabulousModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.SearchDynOperationModel
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.ToolsUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.ExpandableTextView
import com.privetor.yidian.widget.listener.RecyclerViewPageChangeListenerHelper
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.plattysoft.leonids.ParticleSystem

/**
 * Dynamics found by a search, drawn like the square's list (item_new_square). The row's actions
 * don't call listeners: likes, super likes, the more menu and video taps are posted to the shared
 * LiveData in the companion, which SearchActivity observes; clickPosition is the row acted on.
 */
class SearchNewSquareAdapter(context: Context) : BaseBindingAdapter<SquareModel>(context) {

    /**
     * The row last liked or opened with more; -1 until then.
     */
    var clickPosition = -1

    override fun getLayoutResId(): Int = R.layout.item_new_square

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return SquareViewHolder(getRootView(parent))
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SquareModel, position: Int) {
        (holder as SquareViewHolder).setData(holder.itemView, item)
    }

    inner class SquareViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {

        val adapter: SearchNewSquareAdapter
            get() = this@SearchNewSquareAdapter

        private lateinit var mSquareModel: SquareModel

        /**
         * The picture shown last, to tell which way the pager moved.
         */
        var selectImgPosition = 0

        var videoModel: Video? = null

        private var ps: ParticleSystem? = null

        fun setData(itemView: View, squareModel: SquareModel) {
            mSquareModel = squareModel
            setOnClick(itemView)

            itemView.findViewById<AppCompatTextView>(R.id.commentNumTv).text = squareModel.comment.toString() + "条评论"
            itemView.findViewById<AppCompatImageView>(R.id.more_iv).setImageResource(R.mipmap.ic_v_more)
            // The more menu is for other people's dynamics.
            itemView.findViewById<AppCompatImageView>(R.id.more_iv).visibility =
                if (squareModel.userId == UserManager.getInstance().getUser()?.userId) View.GONE else View.VISIBLE

            val avatarIv = itemView.findViewById<AppCompatImageView>(R.id.avatar_iv)
            if (!TextUtils.isEmpty(squareModel.userImage)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(squareModel.userImage + "_avatar"))
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(avatarIv)
            } else {
                Glide.with(itemView.context).load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(avatarIv)
            }
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text = squareModel.userName ?: ""
            val timeTv = itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time)
            timeTv.text = if (squareModel.pushDate != null) DateUtil.getTimeStringAutoShort(squareModel.pushDate, false) else ""
            itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility =
                if (TextUtils.isEmpty(squareModel.userExpert)) View.GONE else View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.expert_layout).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.hot_layout).visibility = View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.recommend_iv).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv).text = squareModel.good.toString()

            val contentTv = itemView.findViewById<ExpandableTextView>(R.id.content_tv)
            if (TextUtils.isEmpty(squareModel.content)) {
                contentTv.visibility = View.GONE
            } else {
                contentTv.visibility = View.VISIBLE
                contentTv.setContent(squareModel.content)
            }

            val circleTv = itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv)
            if (TextUtils.isEmpty(squareModel.circleName)) {
                circleTv.visibility = View.GONE
            } else {
                circleTv.visibility = View.VISIBLE
                circleTv.text = "圈子: " + squareModel.circleName
            }

            // As in the square, a place containing "unkown" is not shown.
            val locationLayout = itemView.findViewById<View>(R.id.location_layout)
            if (TextUtils.isEmpty(squareModel.location) || squareModel.location!!.contains("unkown")) {
                locationLayout.visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.location_tv).text = "位置：" + squareModel.location
                locationLayout.visibility = View.VISIBLE
            }

            setFabulous(squareModel, itemView, false)

            val imageLayout = itemView.findViewById<View>(R.id.imageLayout)
            val videoLayout = itemView.findViewById<View>(R.id.video_layout)
            videoModel = null
            when {
                squareModel.type == 2 && squareModel.fileList.size > 0 -> {
                    imageLayout.layoutParams = imageLayout.layoutParams.apply { height = SystemUtil.getRealScreenWidth() }
                    imageLayout.visibility = View.VISIBLE
                    videoLayout.visibility = View.GONE
                    setImageInfos(squareModel)
                }
                squareModel.type == 3 && squareModel.fileList.size > 0 -> {
                    videoLayout.layoutParams = videoLayout.layoutParams.apply { height = SystemUtil.getRealScreenWidth() }
                    imageLayout.visibility = View.GONE
                    videoLayout.visibility = View.VISIBLE
                    val video = Video()
                    video.duration = squareModel.fileList[0].duration
                    video.videoId = squareModel.fileList[0].sourceId
                    video.coverURL = squareModel.fileList[0].sourceUrl
                    videoModel = video
                    setVideoData()
                }
                else -> {
                    imageLayout.visibility = View.GONE
                    videoLayout.visibility = View.GONE
                }
            }

            val labelBox = itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout)
            labelBox.removeAllViews()
            if (squareModel.labelList != null && squareModel.labelList.isNotEmpty()) {
                labelBox.visibility = View.VISIBLE
                for (label in squareModel.labelList) {
                    addLabel(labelBox, label)
                }
            } else {
                labelBox.visibility = View.GONE
            }
        }

        private fun addLabel(labelBox: FlexboxLayout, label: Label) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_label, null) as LinearLayout
            val textView = view.findViewById<TextView>(R.id.sub_label_tv)
            view.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility =
                if (label.type == 3) View.VISIBLE else View.GONE
            textView.text = "# " + label.name
            textView.setOnClickListener(SquareViewHolderAddViewListener(this, label))
            labelBox.addView(view)
        }

        private fun setImageInfos(squareModel: SquareModel) {
            itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = "1"
            itemView.findViewById<AppCompatTextView>(R.id.img_total_page_tv).text = "/" + squareModel.fileList.size
            selectImgPosition = 0

            val thumbnailUrl = ArrayList<String>()
            val imgThumbnails = ArrayList<String>()
            val bigImageInfos = ArrayList<Any?>()
            for (file in squareModel.fileList) {
                // Pictures up to 10000 px a side have styled variants; larger ones are used as they are.
                val shown = if (file.width <= 10000 && file.height <= 10000) {
                    OSSUtil.getFullUrl(file.sourceUrl + if (file.thumb == 1) "_fill" else "_single")
                } else {
                    OSSUtil.getFullUrl(file.sourceUrl)
                }
                thumbnailUrl.add(shown)
                bigImageInfos.add(BigImageInfo().apply {
                    this.thumbnailUrl = shown
                    originUrl = OSSUtil.getFullUrl(file.sourceUrl)
                })
                imgThumbnails.add(
                    if (file.thumb == 1) OSSUtil.getFullUrl(file.sourceUrl + "_small")
                    else OSSUtil.getFullUrl(file.sourceUrl + "?x-oss-process=image/resize,w_100,h_100")
                )
            }

            val pager = itemView.findViewById<RecyclerView>(R.id.dynImagePager)
            pager.isNestedScrollingEnabled = false
            pager.layoutManager = FastScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val imageAdapter = DynImageAdapter(context)
            pager.adapter = imageAdapter
            imageAdapter.setDataList(thumbnailUrl)
            // A recycled row still has the helper of its last bind, and attaching a second one
            // throws, so the old fling listener goes first.
            pager.onFlingListener = null
            pager.clearOnScrollListeners()
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(pager)

            val thumbRecycler = itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView)
            thumbRecycler.layoutManager = FastScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            thumbRecycler.onFlingListener = null
            val thumbAdapter = ThumbDynImageAdapter(context)
            thumbRecycler.adapter = thumbAdapter
            thumbAdapter.setDataList(imgThumbnails)

            imageAdapter.setOnItemClickListener(SquareViewHolderImageItemClickListener(this, thumbAdapter, bigImageInfos))
            pager.addOnScrollListener(
                RecyclerViewPageChangeListenerHelper(snapHelper, SquareViewHolderThumbPageChangeListener(this, thumbAdapter))
            )
        }

        private fun setVideoData() {
            Glide.with(context).asBitmap().load(videoModel?.coverURL)
                .apply(GlideUtils.getBlurImageRequestOptions())
                .into(itemView.findViewById<AppCompatImageView>(R.id.groundGlassView_iv))
            Glide.with(context).load(videoModel?.coverURL)
                .apply(GlideUtils.getImageRequestOptions())
                .into(itemView.findViewById<AppCompatImageView>(R.id.videoView_iv))
            val durationTv = itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv)
            if (videoModel?.duration != null) {
                durationTv.visibility = View.VISIBLE
                durationTv.text = DateUtil.durationParse(videoModel!!.duration!!.toFloat().toLong())
            } else {
                durationTv.visibility = View.INVISIBLE
            }
            itemView.findViewById<View>(R.id.play_iv).setOnClickListener(SquareViewHolderVideoClickListener(this))
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<View>(R.id.avatar_iv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.user_name_tv).setOnClickListener(this)
            itemView.findViewById<ConstraintLayout>(R.id.comment_layout).setOnClickListener(this)
            itemView.findViewById<View>(R.id.comment_edit).setOnClickListener(this)
            itemView.findViewById<View>(R.id.content_tv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.more_iv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.location_tv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.circle_name_tv).setOnClickListener(this)
            val fabulousIv = itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv)
            fabulousIv.setOnClickListener(this)
            // A long press is a super like, with particles until the finger lifts.
            fabulousIv.setOnTouchListener(SquareViewHolderGestureListener(this, itemView, context,
                object : ExpandGestureDetectorListener.onLongTouchListener {
                    override fun onLongTouchStart(v: View) {
                        clickPosition = layoutPosition
                        superFabulousModelLiveData.value =
                            SuperFabulousModel(mSquareModel.dynamicId, mSquareModel.good, mSquareModel.goodStatus)
                        ps = LikeUtil.superLike(context as Activity, fabulousIv)
                    }

                    override fun onLongTouchEnd(v: View) {
                        Handler().postDelayed({ ps?.cancel() }, 100)
                    }
                }))
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.avatar_iv, R.id.user_name_tv ->
                    RouteManager.instance.toUserDetail(itemView.context, mSquareModel.userId)
                R.id.content_tv ->
                    RouteManager.instance.toActDynDetails(context, mSquareModel.dynamicId, mSquareModel, false)
                R.id.comment_edit, R.id.comment_layout ->
                    RouteManager.instance.toActDynDetails(context, mSquareModel.dynamicId, mSquareModel, true)
                R.id.circle_name_tv ->
                    RouteManager.instance.toActCircleDetail(context, mSquareModel.circleId)
                R.id.location_tv -> if (mSquareModel.longitudes != null && mSquareModel.latitudes != null) {
                    RouteManager.instance.toActLocation(
                        context, mSquareModel.location!!, mSquareModel.longitudes!!, mSquareModel.latitudes!!
                    )
                }
                R.id.fabulous_iv -> {
                    if (ToolsUtil.isFastDoubleClick()) return
                    clickPosition = layoutPosition
                    fabulousModelLiveData.postValue(
                        FabulousModel(mSquareModel.dynamicId, mSquareModel.good, mSquareModel.goodStatus)
                    )
                    AnimationsUtil().animationHeartScale(v, 1.0f, 0.8f)
                }
                R.id.more_iv -> {
                    clickPosition = layoutPosition
                    dynOperationLiveData.value = SearchDynOperationModel(clickPosition)
                }
            }
        }

        fun setFabulous(squareModel: SquareModel, itemView: View, isClick: Boolean) {
            val countTv = itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv)
            val heart = itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv)
            if (squareModel.goodStatus == 1 || squareModel.goodStatus == 2) {
                countTv.setTextColor(countTv.resources.getColor(R.color.color_FDDB50))
                heart.setImageResource(R.mipmap.ic_hot_heart)
            } else {
                countTv.setTextColor(countTv.resources.getColor(R.color.color_C9CBDA))
                heart.setImageResource(R.mipmap.ic_default_heart)
            }
            if (isClick) {
                countTv.text = squareModel.good.toString()
            }
        }

        /**
         * Opens the previewer at position over mediaList (BigImageInfo items); paging there keeps
         * the row's pager, counter and thumbnails in step.
         */
        fun loadBigImage(
            thumbDynImageAdapter: ThumbDynImageAdapter,
            mediaList: ArrayList<Any?>,
            position: Int,
            view: View
        ) {
            @Suppress("UNCHECKED_CAST")
            ImagePreview.getInstance()
                .setContext(context)
                .setIndex(position)
                .setImageInfoList(mediaList as List<BigImageInfo>)
                .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                .setZoomTransitionDuration(250)
                .setShowErrorToast(false)
                .setEnableClickClose(true)
                .setEnableDragClose(false)
                .setEnableUpDragClose(false)
                .setShowCloseButton(true)
                .setCloseIconResId(R.mipmap.ic_back_white)
                .setShowDownButton(false)
                .setShowIndicator(true)
                .setIndicatorShapeResId(0)
                .setErrorPlaceHolder(R.drawable.draw_default_img_bg)
                .setBigImageLongClickListener(SquareViewHolderBigImageLongClickListener(this, mediaList))
                .setBigImagePageChangeListener(SquareViewHolderBigImagePageChangeListener(this, thumbDynImageAdapter))
                .start()
        }

        fun showBottomDialog(activity: Activity, url: String) {
            if (activity.isDestroyed) return
            val dialog = BottomSheetDialog(activity, R.style.animation_bottom)
            val view = View.inflate(activity, R.layout.dialog_bottom_save, null)
            dialog.setContentView(view)
            view.findViewById<TextView>(R.id.tv_cancel_save).setOnClickListener(SquareViewHolderDismissListener(dialog))
            view.findViewById<TextView>(R.id.tv_save).setOnClickListener(
                SquareViewHolderSaveClickListener(this, dialog, url, activity)
            )
            dialog.show()
        }

        fun saveMediaFile(context: Context, url: String) {
            FileDownloadManager(context, url)
                .setListener(SquareViewHolderSaveMediaFileListener(context))
                ?.download()
        }
    }

    /**
     * Shared by every instance: SearchActivity observes them.
     */
    companion object {
        val dynOperationLiveData = CleanLiveData<SearchDynOperationModel>()
        val fabulousModelLiveData = CleanLiveData<FabulousModel>()
        val superFabulousModelLiveData = CleanLiveData<SuperFabulousModel>()
        val urlLiveData = CleanLiveData<URLGetModel>()
    }
}
