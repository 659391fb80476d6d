package com.privetor.yidian.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.BigImageInfo
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.FileDownManagerListener
import com.privetor.yidian.listener.OnDynCommentListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.manager.FileDownloadManager
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.AlertUtil
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.BitmapUtil
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.ToolsUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.CardRecyclerView
import com.privetor.yidian.widget.ExpandableTextView
import com.privetor.yidian.widget.listener.RecyclerViewPageChangeListenerHelper
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.plattysoft.leonids.ParticleSystem
import java.io.File

/**
 * The cards of the recommend tab (FgNewRecommendDyn), shown in a CardStackView. Each card shows a
 * dynamic: author, pictures (a pager with thumbnails, opening the previewer) or a video cover,
 * text, labels, place, circle, likes and comments. A tap on the card opens the dynamic; the like,
 * comment and video taps go to the listeners. clickPosition is the card last acted on.
 */
class CardStackAdapter(activity: Activity) : BaseBindingAdapter<SquareModel>(activity) {

    /**
     * The data index of the card last liked or commented on; -1 until then.
     */
    var clickPosition = -1

    /**
     * Layout positions minus positionNum are data indexes; the stack has no header.
     */
    var positionNum = 0

    /**
     * The like icon of a shown card, for the like guide.
     */
    var fabulousIv: View? = null

    var onFabulousListener: OnFabulousListener? = null
    var onLoadVideoUrlListener: OnLoadVideoUrlListener? = null
    private var onDynCommentListener: OnDynCommentListener? = null

    override fun getLayoutResId(): Int = R.layout.item_card_stack

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return SquareViewHolder(getRootView(parent))
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SquareModel, position: Int) {
        (holder as SquareViewHolder).setData(holder.itemView, item)
    }

    fun setFabulousListener(onFabulousListener: OnFabulousListener) {
        this.onFabulousListener = onFabulousListener
    }

    fun setLoadVideoUrlListener(onLoadVideoUrlListener: OnLoadVideoUrlListener) {
        this.onLoadVideoUrlListener = onLoadVideoUrlListener
    }

    fun setDynCommentListener(onDynCommentListener: OnDynCommentListener) {
        this.onDynCommentListener = onDynCommentListener
    }

    inner class SquareViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {

        val adapter: CardStackAdapter
            get() = this@CardStackAdapter

        private lateinit var mSquareModel: SquareModel

        /**
         * The picture shown last, to tell which way the pager moved.
         */
        var selectImgPosition = 0

        /**
         * The particles of a long-press super like, cancelled when the press ends.
         */
        var ps: ParticleSystem? = null

        var videoModel: Video? = null

        fun setData(itemView: View, squareModel: SquareModel) {
            mSquareModel = squareModel
            if (fabulousIv == null) {
                fabulousIv = itemView.findViewById(R.id.fabulous_iv)
            }
            setOnClick(itemView)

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
            itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility =
                if (TextUtils.isEmpty(squareModel.userExpert)) View.GONE else View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).text =
                if (squareModel.pushDate != null) DateUtil.getTimeStringAutoShort(squareModel.pushDate, false) else ""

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

            // As in the lists, a place containing "unkown" is not shown.
            val locationTv = itemView.findViewById<AppCompatTextView>(R.id.location_tv)
            if (TextUtils.isEmpty(squareModel.location) || squareModel.location!!.contains("unkown")) {
                locationTv.visibility = View.GONE
            } else {
                locationTv.visibility = View.VISIBLE
                locationTv.text = "位置：" + squareModel.location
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

            itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv).text = squareModel.good.toString()
            setFabulous(squareModel, itemView, false)
            setComment(squareModel, itemView)

            val imageLayout = itemView.findViewById<View>(R.id.imageLayout)
            val videoLayout = itemView.findViewById<View>(R.id.video_layout)
            val thumbRecycler = itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView)
            videoModel = null
            when {
                squareModel.type == 2 && squareModel.fileList.size > 0 -> {
                    imageLayout.visibility = View.VISIBLE
                    videoLayout.visibility = View.GONE
                    // A single picture needs no thumbnails.
                    thumbRecycler.visibility = if (squareModel.fileList.size > 1) View.VISIBLE else View.GONE
                    setImageInfos(squareModel)
                }
                squareModel.type == 3 && squareModel.fileList.size > 0 -> {
                    imageLayout.visibility = View.GONE
                    videoLayout.visibility = View.VISIBLE
                    thumbRecycler.visibility = View.GONE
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
                    thumbRecycler.visibility = View.GONE
                }
            }
        }

        private fun addLabel(labelBox: FlexboxLayout, label: Label) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_label, labelBox, false) as LinearLayout
            val textView = view.findViewById<TextView>(R.id.sub_label_tv)
            view.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility =
                if (label.type == 3) View.VISIBLE else View.GONE
            textView.text = "# " + label.name
            textView.setOnClickListener {
                RouteManager.instance.toActLabelDetail(context, label.name, label.labelId, label.type)
            }
            labelBox.addView(view)
        }

        private fun setImageInfos(squareModel: SquareModel) {
            itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = "1"
            itemView.findViewById<AppCompatTextView>(R.id.img_total_page_tv).text = "/" + squareModel.fileList.size
            selectImgPosition = 0

            val imgUrls = ArrayList<String>()
            val thumbnailUrls = ArrayList<String>()
            val bigImageInfos = ArrayList<BigImageInfo>()
            for (file in squareModel.fileList) {
                val bigUrl = OSSUtil.getFullUrl(file.sourceUrl + "_fill")
                imgUrls.add(bigUrl)
                thumbnailUrls.add(OSSUtil.getFullUrl(file.sourceUrl + "_small"))
                val info = BigImageInfo()
                info.thumbnailUrl = bigUrl
                info.originUrl = OSSUtil.getFullUrl(file.sourceUrl)
                bigImageInfos.add(info)
            }

            val pager = itemView.findViewById<CardRecyclerView>(R.id.dynImagePager)
            pager.isNestedScrollingEnabled = false
            pager.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val imageAdapter = DynCardImageAdapter(context)
            pager.adapter = imageAdapter
            imageAdapter.setDataList(imgUrls)
            // A recycled card still has the helper of its last bind, and attaching a second one
            // throws, so the old fling listener goes first.
            pager.onFlingListener = null
            pager.clearOnScrollListeners()
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(pager)

            val thumbRecycler = itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView)
            thumbRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val thumbAdapter = ThumbDynImageAdapter(context)
            thumbRecycler.adapter = thumbAdapter
            thumbAdapter.setDataList(thumbnailUrls)

            val itemClickListener = ImageItemClickListener(this, thumbAdapter, bigImageInfos)
            imageAdapter.setOnItemClickListener(itemClickListener)
            thumbAdapter.setOnItemClickListener(itemClickListener)
            pager.addOnScrollListener(
                RecyclerViewPageChangeListenerHelper(snapHelper, ImagePageChangeListener(this, thumbAdapter))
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
            itemView.findViewById<View>(R.id.play_iv).setOnClickListener(VideoClickListener(this))
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<View>(R.id.avatar_iv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.user_name_tv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.commentNumTv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.circle_name_tv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.location_tv).setOnClickListener(this)
            val fabulous = itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv)
            fabulous.setOnClickListener(this)
            // A long press is a super like.
            fabulous.setOnTouchListener(
                ExpandTouchListener(this, itemView, context, FabulousTouchListener(this, itemView))
            )
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.avatar_iv, R.id.user_name_tv ->
                    RouteManager.instance.toUserDetail(context, mSquareModel.userId)
                R.id.circle_name_tv ->
                    RouteManager.instance.toActCircleDetail(context, mSquareModel.circleId)
                R.id.location_tv -> if (mSquareModel.longitudes != null && mSquareModel.latitudes != null) {
                    RouteManager.instance.toActLocation(
                        context, mSquareModel.location!!, mSquareModel.longitudes!!, mSquareModel.latitudes!!
                    )
                }
                R.id.commentNumTv -> {
                    clickPosition = layoutPosition - positionNum
                    onDynCommentListener?.comment(mSquareModel)
                }
                R.id.fabulous_iv -> {
                    if (ToolsUtil.isFastDoubleClick()) return
                    // A like can be taken back; a super like can't.
                    if (mSquareModel.goodStatus != 2) {
                        clickPosition = layoutPosition - positionNum
                        onFabulousListener?.fabulous(clickPosition)
                        AnimationsUtil().animationHeartScale(v, 1.0f, 0.8f)
                    }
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

        fun setComment(squareModel: SquareModel, itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.commentNumTv).text = squareModel.comment.toString() + "条评论"
        }

        /**
         * Opens the previewer at position over mediaList (BigImageInfo items); paging there keeps
         * the card's pager, counter and thumbnails in step.
         */
        fun loadBigImage(
            thumbDynImageAdapter: ThumbDynImageAdapter,
            mediaList: ArrayList<*>,
            position: Int,
            view: CardRecyclerView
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
                .setBigImageLongClickListener(BigImageLongClickListener(this, mediaList))
                .setBigImagePageChangeListener(BigImagePageChangeListener(this, thumbDynImageAdapter))
                .start()
        }

        fun showBottomDialog(activity: Activity, url: String) {
            if (activity.isDestroyed) return
            val dialog = BottomSheetDialog(activity, R.style.animation_bottom)
            val view = View.inflate(activity, R.layout.dialog_bottom_save, null)
            dialog.setContentView(view)
            view.findViewById<TextView>(R.id.tv_cancel_save).setOnClickListener { dialog.dismiss() }
            view.findViewById<TextView>(R.id.tv_save).setOnClickListener {
                dialog.dismiss()
                if (!TextUtils.isEmpty(url)) {
                    saveMediaFile(activity, url)
                } else {
                    AlertUtil.showToast("保存失败")
                }
            }
            dialog.show()
        }

        private fun saveMediaFile(context: Context, url: String) {
            FileDownloadManager(context, url)
                .setListener(object : FileDownManagerListener {
                    override fun onFailed(throwable: Throwable) {
                        AlertUtil.showToast("保存失败")
                    }

                    override fun onSuccess(path: String) {
                        AlertUtil.showToast("已保存")
                        BitmapUtil.updatePhotoAlbum(context, File(path))
                    }
                })
                ?.download()
        }
    }

    companion object {
        /**
         * A video play tap on any card: the video and the view it was tapped on.
         */
        val urlLiveData = CleanLiveData<URLGetModel>()
    }
}
