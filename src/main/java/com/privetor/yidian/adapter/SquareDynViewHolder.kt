/*
 * Binds one dynamic (a SquareModel) into a list row. setDynData fills the author, time, text,
 * circle, place, labels and like state, then shows either an image pager with a thumbnail strip or
 * a video cover, and returns the media layout it showed. Subclasses supply the layout managers,
 * adapters, address builders and every listener, and the base class wires them in. The pager
 * reports snapped pages through RecyclerViewPageChangeListenerHelper, and loadBigImage opens
 * dynImagePreview over the BigImageInfo list built in setImageInfos. setDynData stores the model
 * before it attaches the click listeners, so onLazyClick routes from the item bound last.
 */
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
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.BigImageInfo
import cc.shinichi.library.view.listener.OnBigImageLongClickListener
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.manager.FileDownloadManager
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.ExpandableTextView
import com.privetor.yidian.widget.listener.RecyclerViewPageChangeListenerHelper
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.plattysoft.leonids.ParticleSystem

/**
 * What the holders of CardStackAdapter and SearchNewSquareAdapter do alike: a dynamic's author,
 * text, circle, place, labels and likes, its pictures (pager, thumbnails, previewer) or video
 * cover, the save sheet of a long-pressed picture, and the taps on author, circle and place. Each
 * holder gives its own listeners, picture addresses and the views it binds besides.
 */
abstract class SquareDynViewHolder(itemView: View, protected val context: Context) :
    BaseBindingViewHolder(itemView), OnLazyClickListener {

    /**
     * Holds the item of the last setDynData call. onLazyClick reads its ids, place and
     * coordinates, so it must be set before any tap is handled.
     */
    protected lateinit var mSquareModel: SquareModel

    /**
     * The picture shown last, to tell which way the pager moved.
     */
    var selectImgPosition = 0

    /**
     * The particles of a long-press super like, cancelled when the press ends.
     */
    var ps: ParticleSystem? = null

    /**
     * Built from the first file of a type-3 dynamic and cleared to null on every bind.
     * setVideoData reads its cover and duration.
     */
    var videoModel: Video? = null

    /** The pager's picture of file, also the previewer's thumbnail. */
    protected abstract fun imageUrl(file: Source): String

    /** The thumbnail strip's picture of file. */
    protected abstract fun thumbUrl(file: Source): String

    /**
     * Called twice on each image bind, once for the pager and once for the thumbnail strip. It
     * must return a new manager each time, because one LayoutManager can't be attached to two
     * RecyclerViews.
     */
    protected abstract fun horizontalLayoutManager(): RecyclerView.LayoutManager

    /**
     * Called for a new pager adapter on each image bind; setImageInfos fills it with the imageUrl
     * addresses.
     */
    protected abstract fun newImageAdapter(): BaseBindingAdapter<String>

    /**
     * mediaList holds one BigImageInfo per file, in the same order as the pager's addresses, so
     * item i of the pager matches entry i of the list.
     */
    protected abstract fun setImageClickListener(
        imageAdapter: BaseBindingAdapter<String>,
        thumbAdapter: ThumbDynImageAdapter,
        mediaList: ArrayList<Any?>
    )

    /**
     * Wrapped by RecyclerViewPageChangeListenerHelper together with this bind's snap helper, so it
     * is called as the pager settles on a page.
     */
    protected abstract fun imagePageChangeListener(
        thumbAdapter: ThumbDynImageAdapter
    ): RecyclerViewPageChangeListenerHelper.OnPageChangeListener

    /**
     * Handed to the previewer in loadBigImage; mediaList is the same BigImageInfo list the
     * previewer pages through.
     */
    protected abstract fun bigImageLongClickListener(mediaList: ArrayList<*>): OnBigImageLongClickListener

    protected abstract fun bigImagePageChangeListener(thumbAdapter: ThumbDynImageAdapter): OnBigImagePageChangeListener

    protected abstract fun videoClickListener(): View.OnClickListener

    protected abstract fun fabulousTouchListener(itemView: View): View.OnTouchListener

    /** The parent a label is inflated against (its layout params follow), or null for the box's defaults. */
    protected abstract fun labelParent(labelBox: FlexboxLayout): ViewGroup?

    protected abstract fun labelClickListener(label: Label): View.OnClickListener

    /**
     * Binds what both show: author, time, text, circle, place (its visibility on locationView),
     * labels, likes and the pictures or video; returns imageLayout or video_layout when one is
     * shown, else null.
     */
    protected fun setDynData(itemView: View, squareModel: SquareModel, locationView: View): View? {
        // Stored before the listeners are attached, so a tap routes from this item and not from
        // one a recycled holder showed before.
        mSquareModel = squareModel
        setOnClick(itemView)

        val avatarIv = itemView.findViewById<AppCompatImageView>(R.id.avatar_iv)
        // A null or empty userImage falls back to the bundled default avatar. Loading into
        // avatarIv in both branches also replaces the picture a recycled row left behind.
        if (!TextUtils.isEmpty(squareModel.userImage)) {
            // The stored key gets the "_avatar" suffix before OSSUtil.getFullUrl builds the
            // address; the same avatar options (16) are used in both branches.
            Glide.with(itemView.context)
                .load(OSSUtil.getFullUrl(squareModel.userImage + "_avatar"))
                .apply(GlideUtils.getAvatarImageRequestOptions(16))
                .into(avatarIv)
        } else {
            Glide.with(itemView.context).load(R.mipmap.ic_default_avatar)
                .apply(GlideUtils.getAvatarImageRequestOptions(16))
                .into(avatarIv)
        }
        // Set in every case, and empty when the name is null, so no name from a recycled row stays
        // on screen.
        itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text = squareModel.userName ?: ""
        itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility =
            if (TextUtils.isEmpty(squareModel.userExpert)) View.GONE else View.VISIBLE
        // With no push date the time is blanked instead of keeping the previous row's.
        itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).text =
            if (squareModel.pushDate != null) DateUtil.getTimeStringAutoShort(squareModel.pushDate, false) else ""

        val contentTv = itemView.findViewById<ExpandableTextView>(R.id.content_tv)
        // Empty or null content hides the view, so it takes no space.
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
        if (TextUtils.isEmpty(squareModel.location) || squareModel.location!!.contains("unkown")) {
            locationView.visibility = View.GONE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.location_tv).text = "位置：" + squareModel.location
            locationView.visibility = View.VISIBLE
        }

        val labelBox = itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout)
        // Labels are added as views, so the box is emptied on every bind; without this, a recycled
        // holder would pile the new labels onto the old ones.
        labelBox.removeAllViews()
        // A null or empty labelList hides the whole box.
        if (squareModel.labelList != null && squareModel.labelList.isNotEmpty()) {
            labelBox.visibility = View.VISIBLE
            for (label in squareModel.labelList) {
                addLabel(labelBox, label)
            }
        } else {
            labelBox.visibility = View.GONE
        }

        // The count is written here; setFabulous below gets isClick=false, so it only sets the
        // icon and text color and leaves this count alone.
        itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv).text = squareModel.good.toString()
        setFabulous(squareModel, itemView, false)

        val imageLayout = itemView.findViewById<View>(R.id.imageLayout)
        val videoLayout = itemView.findViewById<View>(R.id.video_layout)
        // Cleared before the type is chosen, so a text or picture row doesn't keep a video from an
        // earlier bind.
        videoModel = null
        return when {
            // Type 2 shows pictures and type 3 a video, each only when fileList has at least one
            // file. Any other type, or an empty list, hides both layouts and returns null.
            squareModel.type == 2 && squareModel.fileList.size > 0 -> {
                imageLayout.visibility = View.VISIBLE
                videoLayout.visibility = View.GONE
                setImageInfos(squareModel)
                imageLayout
            }
            squareModel.type == 3 && squareModel.fileList.size > 0 -> {
                imageLayout.visibility = View.GONE
                videoLayout.visibility = View.VISIBLE
                // Only the first file is used: its duration, its sourceId as the video id, and its
                // sourceUrl as the cover address.
                val video = Video()
                video.duration = squareModel.fileList[0].duration
                video.videoId = squareModel.fileList[0].sourceId
                video.coverURL = squareModel.fileList[0].sourceUrl
                videoModel = video
                setVideoData()
                videoLayout
            }
            else -> {
                imageLayout.visibility = View.GONE
                videoLayout.visibility = View.GONE
                null
            }
        }
    }

    private fun addLabel(labelBox: FlexboxLayout, label: Label) {
        // The parent from labelParent only decides the layout params, because attachToRoot is
        // false; the view is added to labelBox by hand at the end.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_label, labelParent(labelBox), false) as LinearLayout
        val textView = view.findViewById<TextView>(R.id.sub_label_tv)
        // Only labels of type 3 show label_act_iv.
        view.findViewById<AppCompatImageView>(R.id.label_act_iv).visibility =
            if (label.type == 3) View.VISIBLE else View.GONE
        textView.text = "# " + label.name
        textView.setOnClickListener(labelClickListener(label))
        labelBox.addView(view)
    }

    private fun setImageInfos(squareModel: SquareModel) {
        // The counter starts on page 1, for example "1" and "/3" for three files, which matches
        // selectImgPosition being reset to 0.
        itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = "1"
        itemView.findViewById<AppCompatTextView>(R.id.img_total_page_tv).text = "/" + squareModel.fileList.size
        selectImgPosition = 0

        val imgUrls = ArrayList<String>()
        val thumbnailUrls = ArrayList<String>()
        val bigImageInfos = ArrayList<Any?>()
        // One pass builds three parallel lists, so index i in each belongs to file i: the pager
        // address, the strip address and the previewer entry.
        for (file in squareModel.fileList) {
            val shown = imageUrl(file)
            imgUrls.add(shown)
            thumbnailUrls.add(thumbUrl(file))
            bigImageInfos.add(BigImageInfo().apply {
                // The previewer's thumbnail is the address the pager already shows, and its origin
                // is the full address of the raw sourceUrl.
                thumbnailUrl = shown
                originUrl = OSSUtil.getFullUrl(file.sourceUrl)
            })
        }

        val pager = itemView.findViewById<RecyclerView>(R.id.dynImagePager)
        // Stops the pager from passing its scrolls to a nested-scrolling parent.
        pager.isNestedScrollingEnabled = false
        pager.layoutManager = horizontalLayoutManager()
        val imageAdapter = newImageAdapter()
        pager.adapter = imageAdapter
        imageAdapter.setDataList(imgUrls)
        // A recycled holder still has the helper of its last bind, and attaching a second one
        // throws, so the old fling listener goes first.
        pager.onFlingListener = null
        // Removes every scroll listener, including the page-change listener of a previous bind, so
        // only the one added at the end reports pages.
        pager.clearOnScrollListeners()
        val snapHelper = PagerSnapHelper()
        // Makes each fling settle on one whole picture. The same helper goes to
        // RecyclerViewPageChangeListenerHelper below, which uses it to find the settled page.
        snapHelper.attachToRecyclerView(pager)

        val thumbRecycler = itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView)
        thumbRecycler.layoutManager = horizontalLayoutManager()
        // Clears any fling listener left on the strip; the strip gets no snap helper of its own.
        thumbRecycler.onFlingListener = null
        // A new adapter on each bind, passed to each listener factory so they all work on this
        // bind's strip.
        val thumbAdapter = ThumbDynImageAdapter(context)
        thumbRecycler.adapter = thumbAdapter
        thumbAdapter.setDataList(thumbnailUrls)

        setImageClickListener(imageAdapter, thumbAdapter, bigImageInfos)
        // Added after clearOnScrollListeners, so this is the only scroll listener this method
        // leaves on the pager.
        pager.addOnScrollListener(
            RecyclerViewPageChangeListenerHelper(snapHelper, imagePageChangeListener(thumbAdapter))
        )
    }

    private fun setVideoData() {
        // The same cover address is loaded twice: blurred, as a bitmap, into the background view,
        // and plainly into the front view.
        Glide.with(context).asBitmap().load(videoModel?.coverURL)
            .apply(GlideUtils.getBlurImageRequestOptions())
            .into(itemView.findViewById<AppCompatImageView>(R.id.groundGlassView_iv))
        Glide.with(context).load(videoModel?.coverURL)
            .apply(GlideUtils.getImageRequestOptions())
            .into(itemView.findViewById<AppCompatImageView>(R.id.videoView_iv))
        val durationTv = itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv)
        // A null duration hides the text but keeps its space (INVISIBLE). Otherwise the value goes
        // through Float to Long before formatting, which drops any fractional part.
        if (videoModel?.duration != null) {
            durationTv.visibility = View.VISIBLE
            durationTv.text = DateUtil.durationParse(videoModel!!.duration!!.toFloat().toLong())
        } else {
            durationTv.visibility = View.INVISIBLE
        }
        itemView.findViewById<View>(R.id.play_iv).setOnClickListener(videoClickListener())
    }

    override fun setOnClick(itemView: View) {
        // All five views share this holder as their click listener, so onLazyClick tells them
        // apart by id; onLazyClick has no branch for fabulous_iv.
        for (id in intArrayOf(R.id.avatar_iv, R.id.user_name_tv, R.id.circle_name_tv, R.id.location_tv, R.id.fabulous_iv)) {
            itemView.findViewById<View>(id).setOnClickListener(this)
        }
        // A long press is a super like.
        itemView.findViewById<View>(R.id.fabulous_iv).setOnTouchListener(fabulousTouchListener(itemView))
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            // The avatar and the name both open the author's page with userId.
            R.id.avatar_iv, R.id.user_name_tv ->
                RouteManager.instance.toUserDetail(context, mSquareModel.userId)
            R.id.circle_name_tv ->
                RouteManager.instance.toActCircleDetail(context, mSquareModel.circleId)
            // The place opens only when both longitudes and latitudes are set; with either
            // missing, the tap does nothing.
            R.id.location_tv -> if (mSquareModel.longitudes != null && mSquareModel.latitudes != null) {
                RouteManager.instance.toActLocation(
                    context, mSquareModel.location!!, mSquareModel.longitudes!!, mSquareModel.latitudes!!
                )
            }
        }
    }

    fun setFabulous(squareModel: SquareModel, itemView: View, isClick: Boolean) {
        val countTv = itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv)
        val heart = itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv)
        // A goodStatus of 1 or 2 counts as liked and gets the hot heart with color_FDDB50; any
        // other value gets the default heart with color_C9CBDA.
        if (squareModel.goodStatus == 1 || squareModel.goodStatus == 2) {
            countTv.setTextColor(countTv.resources.getColor(R.color.color_FDDB50))
            heart.setImageResource(R.mipmap.ic_hot_heart)
        } else {
            countTv.setTextColor(countTv.resources.getColor(R.color.color_C9CBDA))
            heart.setImageResource(R.mipmap.ic_default_heart)
        }
        // Only a tap rewrites the count, since setDynData has already written it on bind. For
        // example, after a like moves good from 4 to 5, a call with isClick=true shows 5.
        if (isClick) {
            countTv.text = squareModel.good.toString()
        }
    }

    /**
     * Opens the previewer at position over mediaList (BigImageInfo items); paging there keeps
     * the holder's pager, counter and thumbnails in step.
     */
    fun loadBigImage(
        thumbDynImageAdapter: ThumbDynImageAdapter,
        mediaList: ArrayList<*>,
        position: Int,
        view: View
    ) {
        // The cast is unchecked, so mediaList must hold only BigImageInfo items, as the list built
        // in setImageInfos does.
        @Suppress("UNCHECKED_CAST")
        dynImagePreview(context, position, mediaList as List<BigImageInfo>)
            .setBigImageLongClickListener(bigImageLongClickListener(mediaList))
            .setBigImagePageChangeListener(bigImagePageChangeListener(thumbDynImageAdapter))
            .start()
    }

    fun showBottomDialog(activity: Activity, url: String) {
        // Returns without a sheet once the activity is destroyed, since its window can no longer
        // show one.
        if (activity.isDestroyed) return
        val dialog = BottomSheetDialog(activity, R.style.animation_bottom)
        val view = View.inflate(activity, R.layout.dialog_bottom_save, null)
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.tv_cancel_save).setOnClickListener(SquareViewHolderDismissListener(dialog))
        // Save gets a listener that holds this holder, the dialog, url and the activity; cancel
        // gets only the dialog.
        view.findViewById<TextView>(R.id.tv_save).setOnClickListener(SquareViewHolderSaveClickListener(this, dialog, url, activity))
        dialog.show()
    }

    fun saveMediaFile(context: Context, url: String) {
        // The safe call means that a null result from setListener skips the download without an
        // error.
        FileDownloadManager(context, url)
            .setListener(SquareViewHolderSaveMediaFileListener(context))
            ?.download()
    }
}

/**
 * The previewer as the dynamic lists open it at position over mediaList; the caller adds its
 * listeners and starts it.
 */
internal fun dynImagePreview(context: Context, position: Int, mediaList: List<BigImageInfo>): ImagePreview =
    // AlwaysOrigin loads the original image in the previewer rather than the thumbnail.
    ImagePreview.getInstance()
        .setContext(context)
        .setIndex(position)
        .setImageInfoList(mediaList)
        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
        // 缩放动画时长，单位ms
        .setZoomTransitionDuration(250)
        // 是否显示错误信息toast
        .setShowErrorToast(false)
        // 是否开启点击关闭
        .setEnableClickClose(true)
        // 是否开启预览图片下拉关闭功能
        .setEnableDragClose(false)
        // 是否开启预览图片上拉关闭功能
        .setEnableUpDragClose(false)
        // 是否显示关闭图标
        .setShowCloseButton(true)
        // 设置关闭图标id
        .setCloseIconResId(R.mipmap.ic_back_white)
        // 是否显示下载按钮
        .setShowDownButton(false)
        // 是否显示顶部的指示器
        .setShowIndicator(true)
        .setIndicatorShapeResId(0)
        // 错误图片占位图 id
        .setErrorPlaceHolder(R.drawable.draw_default_img_bg)
