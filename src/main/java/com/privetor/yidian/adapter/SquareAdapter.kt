/*
 * Binds each SquareModel post to the item_square row layout in a RecyclerView. Each row shows the
 * author, post time, expert tag, text, circle, location and counters, an image grid or video
 * cover, labels, a hot rank and a recommend badge. onCreateViewHolder always builds a
 * SquareViewHolder, and onBindItem passes the row view, item and position to its setData. setData
 * reads adapter-level flags (expertShow, type, isHot, userId, positionNum) that the host sets
 * through the setters, and it reads them only at bind time, so a change affects only rows bound
 * afterwards. Clicks come back through onLazyClick, which opens another screen, calls a registered
 * listener with a position offset by positionNum, or posts to one of the companion LiveData
 * objects that every adapter instance shares.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.manager.layout.NineGridLayoutManager
import com.privetor.yidian.model.bean.Category
import com.privetor.yidian.model.bean.FabulousModel
import com.privetor.yidian.model.bean.ImageInfo
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.ToolsUtil
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.ExpandableTextView
import com.privetor.yidian.widget.PhotoContentsLayout
import com.privetor.yidian.widget.video.CustomPlayView
import com.privetor.yidian.widget.video.TextureVideoView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.hyphenate.easeui.utils.EaseDoubleUtils

class SquareAdapter(context: Context) : BaseBindingAdapter<SquareModel>(context) {
    /**
     * The inner holders and the categoryList initializer both use this. It must stay declared
     * above categoryList, because Kotlin runs property initializers in declaration order and
     * categoryList reads it while the object is being built.
     */
    var mContext: Context = context

    /**
     * Set through setUserId. When it is non-null, avatar and name clicks do nothing for posts
     * whose author has this id. While it is null, those clicks compare the author with the
     * logged-in user instead.
     */
    private var userId: Long? = null

    /**
     * Together with type, this gates the hot badge: setData shows it only when type is 3 and isHot
     * is true.
     */
    private var isHot: Boolean = false
    private var type: Int = 0
    /**
     * The item index of the last like or more click, worked out as the holder position minus
     * positionNum. It is public, so the host can read it after a listener call.
     */
    var clickPosition: Int = -1
    /**
     * Controls both the expert tag and the recommend badge in setData.
     */
    private var expertShow: Boolean = false
    /**
     * This offset is subtracted from holder positions before they are reported. With the default
     * of 1, a row at layout position 4 is reported as index 3.
     */
    private var positionNum = 1
    /**
     * Called from the more button with the offset position. If it was never set, the click does
     * nothing beyond updating clickPosition.
     */
    private var onDynMoreListener: OnDynMoreListener? = null

    /**
     * Called after a like click, once the FabulousModel has been posted.
     */
    private var onFabulousListener: OnFabulousListener? = null

    fun setListener(onDynMoreListener: OnDynMoreListener) {
        this.onDynMoreListener = onDynMoreListener
    }

    fun setFabulousListener(onFabulousListener: OnFabulousListener) {
        this.onFabulousListener = onFabulousListener
    }

    /**
     * Called on a video cover click, just before the same click is posted to urlLiveData.
     */
    private var onLoadVideoUrlListener: OnLoadVideoUrlListener? = null

    fun setLoadVideoUrlListener(onLoadVideoUrlListener: OnLoadVideoUrlListener) {
        this.onLoadVideoUrlListener = onLoadVideoUrlListener
    }

    fun setPositionNum(positionNum: Int) {
        this.positionNum = positionNum
    }


    /**
     * These live in the companion object, so they are shared by every SquareAdapter instance. An
     * observer receives like and video clicks from any list that uses this adapter.
     */
    companion object {
        var fabulousModelLiveData: CleanLiveData<FabulousModel> = CleanLiveData()
        val urlLiveData: CleanLiveData<URLGetModel> = CleanLiveData()
    }

    /**
     * 是否显示达人标签和推荐标识
     */
    fun setExpertShow(expertShow: Boolean) {
        // Takes effect the next time each row is bound, because setData reads it at that point.
        this.expertShow = expertShow
    }

    protected override fun getLayoutResId(): Int {
        return R.layout.item_square
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SquareModel, position: Int) {
        // The cast always holds, because onCreateViewHolder creates only SquareViewHolder
        // instances.
        val squareViewHolder = holder as SquareViewHolder
        val itemView = squareViewHolder.itemView
        squareViewHolder.setData(itemView, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return SquareViewHolder(getRootView(parent))
    }

    /**
     * 达人分类列表
     */
    private var categoryList: List<Category?>? = StringUtil.getCategoryList(mContext)

    /**
     * An inner class, so it can read the adapter's flags and listeners and write clickPosition.
     * Each bind replaces mSquareModel, which the click handlers read later.
     */
    inner class SquareViewHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {

        // Assigned at the start of setData. onLazyClick reads it, so a click that reaches the
        // holder before its first bind would hit an uninitialised lateinit.
        private lateinit var mSquareModel: SquareModel

        // Rows are recycled, so most views get an explicit visibility or value in each branch.
        // Otherwise they would keep the state of the previously bound post.
        fun setData(itemView: View, squareModel: SquareModel, position: Int) {
            mSquareModel = squareModel
            // Re-registers this holder as the click listener on each clickable child on every
            // bind.
            setOnClick(itemView)

            itemView.findViewById<AppCompatImageView>(R.id.more_iv).setImageResource(R.mipmap.ic_more)

            // Hides the more button on the logged-in user's own posts. With nobody logged in, the
            // right side is null, so the button shows unless the post's userId is also null.
            if (squareModel.userId == UserManager.getInstance().user?.userId) {
                itemView.findViewById<AppCompatImageView>(R.id.more_iv).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.more_iv).visibility = View.VISIBLE
            }
            // The "_avatar" suffix is appended to the stored key before OSSUtil.getFullUrl builds
            // the URL. An empty key falls back to the bundled default avatar.
            if (!TextUtils.isEmpty(squareModel.userImage)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(squareModel.userImage + "_avatar"))
                    .apply(
                        GlideUtils.getAvatarImageRequestOptions(16)
                    )
                    .into(itemView.findViewById<AppCompatImageView>(R.id.avatar_iv))
            } else {
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(
                        GlideUtils.getAvatarImageRequestOptions(16)
                    )
                    .into(itemView.findViewById<AppCompatImageView>(R.id.avatar_iv))
            }

            // The comment-box avatar always shows the logged-in user rather than the post author,
            // so it is the same on every row.
            if (!TextUtils.isEmpty(UserManager.getInstance().user?.avatar)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(UserManager.getInstance().user?.avatar + "_avatar"))
                    .apply(
                        GlideUtils.getAvatarImageRequestOptions(10)
                    )
                    .into(itemView.findViewById<AppCompatImageView>(R.id.comment_avatar_iv))
            } else {
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(
                        GlideUtils.getAvatarImageRequestOptions(10)
                    )
                    .into(itemView.findViewById<AppCompatImageView>(R.id.comment_avatar_iv))
            }
            // A null userName leaves the field's existing text untouched.
            if (squareModel.userName != null) {
                itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).setText(squareModel.userName)
            }

            // A non-null pushDate is formatted by DateUtil in short form. A null one clears the
            // text, but its visibility is left to the expert branch below.
            if (squareModel.pushDate != null) {
                itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).setText(
                    DateUtil.getTimeStringAutoShort(
                        squareModel.pushDate!!, false
                    )
                )
                itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).setText("")
            }

            // A non-empty userExpert always shows the vip logo. Only when expertShow is also true
            // does the expert tag appear, and the creation time is hidden in its place.
            if (!TextUtils.isEmpty(squareModel.userExpert)) {
                //达人动态热门行业携带标签
                if (expertShow) {
                    itemView.findViewById<LinearLayout>(R.id.expert_layout).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).visibility =
                        View.GONE
                    // Every category is checked. If codes repeat, the last match's name wins; if
                    // none matches, expert_tv keeps whatever text it already had.
                    for (category in categoryList!!) {
                        if (category?.code.equals(squareModel.userExpert)) {
                            itemView.findViewById<AppCompatTextView>(R.id.expert_tv).setText(category?.name + "达人")
                        }
                    }
                }
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.expert_layout).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).visibility =
                    View.VISIBLE
            }

            // Empty or null content hides the expandable text entirely instead of showing an empty
            // block.
            if (TextUtils.isEmpty(squareModel.content)) {
                itemView.findViewById<ExpandableTextView>(R.id.content_tv).visibility = View.GONE
            } else {
                itemView.findViewById<ExpandableTextView>(R.id.content_tv).visibility = View.VISIBLE
                itemView.findViewById<ExpandableTextView>(R.id.content_tv)
                    .setContent(squareModel.content)
            }

            if (TextUtils.isEmpty(squareModel.circleName)) {
                itemView.findViewById<ConstraintLayout>(R.id.circle_layout).visibility = View.GONE
            } else {
                // The circle row is shown only for a non-empty circleName, prefixed with the
                // literal label.
                itemView.findViewById<ConstraintLayout>(R.id.circle_layout).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text =
                    "来自圈子: " + squareModel.circleName
            }

            if (!TextUtils.isEmpty(squareModel.location)) {
                itemView.findViewById<AppCompatTextView>(R.id.location_tv).text =
                    squareModel.location
                // 有未知直接删除
                if (squareModel.location?.contains("unkown") == true) {
                    itemView.findViewById<ConstraintLayout>(R.id.location_layout).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.location_tv).text =
                        squareModel.location
                    itemView.findViewById<ConstraintLayout>(R.id.location_layout).visibility =
                        View.VISIBLE
                }
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.location_layout).visibility = View.GONE
            }


            //评论数
            itemView.findViewById<AppCompatTextView>(R.id.comment_tv).text =
                squareModel.comment.toString()

            //转发数
            itemView.findViewById<AppCompatTextView>(R.id.share_tv).text =
                squareModel.resend.toString()

            //喜爱数
            setFabulous(squareModel, itemView, false)
            //附件列表
            when (squareModel.type) {
                //图片
                2 -> {
                    // Type 2 shows the image grid and hides the video block, then rebuilds the
                    // grid from fileList.
                    itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).visibility =
                        View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility =
                        View.GONE

                    setImageInfos(squareModel)
                }
                //视频
                3 -> {
                    // Type 3 uses only the first file as the video. With an empty fileList,
                    // nothing in the attachment area is changed for this row.
                    if (squareModel.fileList.isNotEmpty()) {
                        // Stored in the holder field. The click listener set in setVideoData reads
                        // the field at click time, so it always acts on the row's most recently
                        // bound video.
                        videoModel = Video()
                        videoModel?.let { it.duration = squareModel.fileList[0].duration }
                        videoModel?.let { it.videoId = squareModel.fileList[0].sourceId }
                        videoModel?.let { it.coverURL = squareModel.fileList[0].sourceUrl }
                        itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).visibility =
                            View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility =
                            View.VISIBLE
                        // Sizes the cover view before setVideoData loads the image into it.
                        setWidthHeight(
                            squareModel.fileList[0].width,
                            squareModel.fileList[0].height
                        )
                        setVideoData()
                    }
                }
                else -> {
                    // Any other type hides the grid, the video view and the video block.
                    itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).visibility =
                        View.GONE
                    itemView.findViewById<TextureVideoView>(R.id.videoView).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility =
                        View.GONE
                }
            }
            //标签
            if (squareModel.labelList != null) {
                itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).visibility = View.VISIBLE
                // Existing label views are removed first; otherwise a recycled row would keep the
                // previous post's labels and add new ones after them.
                if (itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).childCount > 0) {
                    itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).removeAllViews()
                }
                if (!squareModel.labelList!!.isEmpty()) {
                    for (label in squareModel.labelList!!) {
                        addView(label)
                    }
                } else {
                    // A non-null but empty list hides the box, just as a null list does.
                    itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).visibility =
                        View.GONE
                }
            } else {
                itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).visibility = View.GONE
            }
            // 热门
            if (type == 3 && isHot) {
                // The hot badge needs type 3, isHot, and a hot value that is neither null nor 0.
                // Any other case hides hot_layout.
                if (squareModel.hot != null) {

                    if (squareModel.hot == 0) {
                        itemView.findViewById<LinearLayout>(R.id.hot_layout).visibility = View.GONE
                    } else {
                        // The first three bind positions get the hot icon and a red count, and
                        // later positions get the plain icon and grey. This uses the raw position,
                        // not one offset by positionNum.
                        if (position == 0 || position == 1 || position == 2) {
                            itemView.findViewById<AppCompatImageView>(R.id.hotIv)
                                .setImageResource(R.mipmap.ic_dyn_hot)
                            itemView.findViewById<AppCompatTextView>(R.id.hotNumTv)
                                .setTextColor(itemView.resources.getColor(R.color.color_FF2354))
                        } else {
                            itemView.findViewById<AppCompatImageView>(R.id.hotIv)
                                .setImageResource(R.mipmap.ic_dyn_unhot)
                            itemView.findViewById<AppCompatTextView>(R.id.hotNumTv)
                                .setTextColor(itemView.resources.getColor(R.color.color_C9CBDA))
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.hotNumTv).text =
                            squareModel.hot.toString()
                        itemView.findViewById<LinearLayout>(R.id.hot_layout).visibility =
                            View.VISIBLE
                    }

                } else {
                    itemView.findViewById<LinearLayout>(R.id.hot_layout).visibility = View.GONE
                }

            } else {
                itemView.findViewById<LinearLayout>(R.id.hot_layout).visibility = View.GONE
            }
            if (expertShow) {
                // The badge is made visible first. Values 1 to 3 then pick its image and 0 hides
                // it. Any other value leaves it visible with whatever image it held from an
                // earlier bind.
                itemView.findViewById<AppCompatImageView>(R.id.recommend_iv).visibility =
                    View.VISIBLE
                when (squareModel.recommend) {
                    0 -> itemView.findViewById<AppCompatImageView>(R.id.recommend_iv).visibility =
                        View.GONE
                    1 -> itemView.findViewById<AppCompatImageView>(R.id.recommend_iv)
                        .setImageResource(R.mipmap.ic_platform_recommend)
                    2 -> itemView.findViewById<AppCompatImageView>(R.id.recommend_iv)
                        .setImageResource(R.mipmap.ic_classic)
                    3 -> itemView.findViewById<AppCompatImageView>(R.id.recommend_iv)
                        .setImageResource(R.mipmap.ic_advertising)
                }
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.recommend_iv).visibility = View.GONE
            }
        }

        /**
         * 图多图
         */
        private fun setImageInfos(squareModel: SquareModel): MutableList<ImageInfo> {
            // Builds one ImageInfo per file and hands the list to a new grid adapter. The same
            // list is also returned.
            val imageInfoList: MutableList<ImageInfo> = mutableListOf()
            val size = squareModel.fileList.size
            for (i in 0 until size) {
                val imageInfo = ImageInfo()
                // A lone image loads the "_single" variant as its thumbnail, while each image of a
                // multi-image post loads "_dynamic". The big image always uses the unsuffixed key.
                if (squareModel.fileList.size == 1) {
                    imageInfo.thumbnailUrl =
                        OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl + "_single")
                } else {
                    imageInfo.thumbnailUrl =
                        OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl + "_dynamic")
                }

                imageInfo.bigImageUrl = OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl)
                imageInfo.imageWidth = squareModel.fileList[i].width
                imageInfo.imageHeight = squareModel.fileList[i].height
                imageInfo.type = squareModel.type
                imageInfoList.add(imageInfo)
            }
            // A fresh InnerContainerAdapter and NineGridLayoutManager are created on every bind.
            // The grid's start and end padding are passed to the adapter.
            val imageContainerAdapter = InnerContainerAdapter(
                mContext, itemView.findViewById(R.id.nineGridView),
                itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).paddingStart,
                itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).paddingEnd
            )
            itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView)
                .layoutManager = NineGridLayoutManager(7, 9)
            itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView)
                .adapter = imageContainerAdapter
            imageContainerAdapter.updateData(imageInfoList)
            return imageInfoList
        }

        /**
         * 设置视频展示数据 尺寸
         */
        var videoModel: Video? = null
        private fun setVideoData() {
            // The cover is loaded with the application context rather than the row's context, so
            // this request is not tied to the hosting screen's lifecycle.
            Glide.with(PriveTorApplication.getApplication())
                .load(videoModel?.coverURL)
                .apply(
                    GlideUtils.getImageRequestOptions(4)
                )
                .into(itemView.findViewById<AppCompatImageView>(R.id.videoView_iv))

            // A non-null duration is converted through Float to Long before formatting, which
            // drops any fraction. A null duration uses INVISIBLE, so the label keeps its space in
            // the layout.
            if (videoModel?.duration != null) {
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).visibility =
                    View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv)
                    .setText(DateUtil.durationParse(videoModel?.duration!!.toFloat().toLong()))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).visibility =
                    View.INVISIBLE
            }

            // Replaced on each bind. The double-click guard drops rapid repeats. An accepted click
            // calls the listener, if one is set, and always posts the same video and cover view to
            // the shared urlLiveData.
            itemView.findViewById<ConstraintLayout>(R.id.video_layout).setOnClickListener {
                if (!EaseDoubleUtils.isFastDoubleClick()) {
                    onLoadVideoUrlListener?.loadVideoUrl(
                        videoModel!!,
                        itemView.findViewById<AppCompatImageView>(R.id.videoView_iv)
                    )
                    urlLiveData.postValue(
                        URLGetModel(
                            videoModel!!,
                            itemView.findViewById<AppCompatImageView>(R.id.videoView_iv)
                        )
                    )
                }
            }
        }

        /**
         * 设置点击视频的 宽高
         *
         * @param imageWidth
         * @param imageHeight
         */
        private fun setWidthHeight(imageWidth: Int?, imageHeight: Int) {
            //父容器的宽高
            val screenWidth = SystemUtil.realScreenWidth
            // The available width is the real screen width minus video_layout's start and end
            // padding.
            val dw =
                screenWidth - itemView.findViewById<ConstraintLayout>(R.id.video_layout).paddingStart - itemView.findViewById<ConstraintLayout>(
                    R.id.video_layout
                ).paddingEnd
            // The default box is 16:9. For example, a 1080 screen with 30 px padding on each side
            // gives dw 1020 and dh 573 (573.75 truncated).
            val dh = (dw / (16 / 9f)).toInt()

            // 按图片宽高比在16:9的父容器中确定封面宽高，无宽度信息时按父容器大小
            var width = dw
            var height = dh
            // A null or zero imageWidth keeps the default dw by dh box.
            if (imageWidth != null && imageWidth != 0) {
                val iPer2 = imageWidth * 1.0 / (imageHeight * 1.0)
                val iPer = imageHeight * 1.0 / (imageWidth * 1.0)
                val dPer = dw * 1.0 / (dh * 1.0)
                val dPer2 = dh * 1.0 / (dw * 1.0)

                // A source at least as wide as the box fills it. A zero imageHeight yields an
                // infinite ratio and also lands here.
                if (iPer2 >= dPer) {
                    //宽度满屏
                    width = dw
                    height = dh
                } else if (iPer2 <= dPer2) {
                    //竖屏
                    width = dh
                    // Ratios at or below the box's inverse swap the box, making it dh wide and dw
                    // tall.
                    height = dw
                } else if (iPer2 > 1 && iPer2 <= dPer) {
                    // With dw 1020 and dh 573, a 1920x1080 video has a ratio of 1.7778, just under
                    // dPer of 1.7801, so it gets width 1020 and height 0.5625 times 1020, which is
                    // 573.
                    width = dw
                    height = (iPer * dw).toInt()
                } else if (iPer2 < 1 && dPer2 <= iPer2) {
                    // A 1080x1920 video has a ratio of 0.5625, just above dPer2 of 0.5618, so it
                    // gets width 573 and height 1020.
                    width = (iPer2 * dw).toInt()
                    height = dw
                } else if (iPer2 == 1.0) {
                    //图片比例1:1
                    width = dw
                    height = dw
                } else {
                    width = 0
                    height = 0
                }
            }

            // Replaces the cover's layout params with a fresh set that carries only width and
            // height.
            val layoutParams = ConstraintLayout.LayoutParams(width, height)
            itemView.findViewById<AppCompatImageView>(R.id.videoView_iv).layoutParams = layoutParams

        }

        /**
         * 添加标签
         */
        private fun addView(label: Label) {
            val inflater = LayoutInflater.from(mContext)
            // Inflated without a parent; the view is attached to the label box only further down.
            val labelLy: LinearLayout = inflater.inflate(R.layout.layout_label, null) as LinearLayout
            val labelName: TextView = labelLy.findViewById(R.id.sub_label_tv)
            val labelLogo: AppCompatImageView = labelLy.findViewById(R.id.label_act_iv)

            // Type 3 labels use the red colour and show the extra logo. All other types use the
            // main colour with the logo hidden.
            if (label.type == 3) {
                labelName.setTextColor(labelName.resources.getColor(R.color.color_FF2354))
                labelLogo.visibility = View.VISIBLE
            } else {
                labelName.setTextColor(labelName.resources.getColor(R.color.color_main))
                labelLogo.visibility = View.GONE
            }
            labelName.text = "# " + label.name


            itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).addView(labelLy)
            // A tap on the label text opens the label detail screen with the label's name, id and
            // type.
            labelName.setOnClickListener {
                RouteManager.instance.toActLabelDetail(
                    context,
                    label.name,
                    label.labelId,
                    label.type
                )
            }
        }

        // start, stop and release forward directly to the row's TextureVideoView. getVideoView
        // exposes that same view as a CustomPlayView.
        fun start() {
            itemView.findViewById<TextureVideoView>(R.id.videoView).start()
        }

        fun stop() {
            itemView.findViewById<TextureVideoView>(R.id.videoView).stop()
        }

        fun release() {
            itemView.findViewById<TextureVideoView>(R.id.videoView).release()
        }

        fun getVideoView(): CustomPlayView {
            return itemView.findViewById<TextureVideoView>(R.id.videoView)
        }

        /**
         * 设置点击事件
         */
        override fun setOnClick(itemView: View) {
            // All twelve registrations point to this holder, so every tap is routed through
            // onLazyClick.
            itemView.findViewById<AppCompatImageView>(R.id.avatar_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).setOnClickListener(this)
            itemView.findViewById<ExpandableTextView>(R.id.content_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.fabulous_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.more_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.location_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.share_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.share_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.comment_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.comment_tv).setOnClickListener(this)
        }

        // Dispatches on the tapped view's id.
        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.avatar_iv, R.id.user_name_tv -> {
                    // With userId set, a tap on that user's own post does nothing. Any other
                    // author opens their detail screen.
                    if (userId != null) {
                        if (userId != mSquareModel.userId) {
                            RouteManager.instance.toUserDetail(
                                itemView.context,
                                mSquareModel.userId
                            )
                        }
                    } else {
                        // Without userId, the logged-in user's own posts open the mine screen and
                        // other authors open the user detail screen.
                        if (mSquareModel.userId == UserManager.getInstance().user?.userId) {
                            RouteManager.instance.toMineUser(itemView.context)
                        } else {
                            RouteManager.instance.toUserDetail(
                                itemView.context,
                                mSquareModel.userId
                            )
                        }
                    }
                }

                R.id.circle_name_tv -> {
                    // Opens the circle and records a statistics event with the circle id.
                    RouteManager.instance.toActCircleDetail(
                        context,
                        mSquareModel.circleId
                    )
                    UMengStatisticsUtils.eventFromCircle(mSquareModel.circleId, 5)
                }
                R.id.content_tv -> {
                    // The post text opens the details screen with false as the last argument. The
                    // comment entries below open it with true.
                    RouteManager.instance.toActDynDetails(
                        context,
                        mSquareModel.dynamicId,
                        mSquareModel,
                        false
                    )
                }
                R.id.location_tv -> {
                    // The non-null assertions require location, longitudes and latitudes to all be
                    // set whenever the location text is tapped.
                    RouteManager.instance.toActLocation(
                        context,
                        mSquareModel.location!!,
                        mSquareModel.longitudes!!,
                        mSquareModel.latitudes!!
                    )
                }
                R.id.fabulous_tv, R.id.fabulous_iv -> {
                    //防止过快点击
                    if (ToolsUtil.isFastDoubleClick()) {
                        return
                    }

                    // Uses layoutPosition here, while the more button uses adapterPosition. Both
                    // subtract positionNum.
                    clickPosition = layoutPosition - positionNum

                    // Posts the post's id with the like count and status as currently held in the
                    // model, before any change is made to them.
                    fabulousModelLiveData.postValue(
                        FabulousModel(
                            mSquareModel.dynamicId,
                            mSquareModel.good,
                            mSquareModel.goodStatus
                        )
                    )

                    onFabulousListener?.fabulous(clickPosition)
                }
                R.id.more_iv -> {
                    // Updates clickPosition before calling the listener, so the host can read
                    // either value.
                    clickPosition = adapterPosition - positionNum
                    onDynMoreListener?.operationMore(clickPosition)
                }
                R.id.comment_iv,
                R.id.comment_tv,
                R.id.new_friend_tv -> {
                    //品论列表
                    RouteManager.instance.toActDynDetails(
                        context,
                        mSquareModel.dynamicId,
                        mSquareModel,
                        true
                    )
                }
                R.id.share_iv,
                R.id.share_tv -> {
                    RouteManager.instance.toDynShareActivity(context, mSquareModel)
                }
            }
        }

        fun setFabulous(squareModel: SquareModel, itemView: View, isClick: Boolean) {
            // A goodStatus of 1 gets the liked icon and colour. Every other value, including null,
            // gets the unliked style.
            if (squareModel.goodStatus == 1) {
                itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv)
                    .setImageResource(R.mipmap.ic_like)
                itemView.findViewById<AppCompatTextView>(R.id.fabulous_tv)
                    .setTextColor(itemView.context.resources.getColor(R.color.color_FF547A))
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv)
                    .setImageResource(R.mipmap.ic_unlike)
                itemView.findViewById<AppCompatTextView>(R.id.fabulous_tv)
                    .setTextColor(itemView.context.resources.getColor(R.color.color_1E1F2E))
            }

            // 负数去除
            if (squareModel.good < 0) {
                // The count is clamped to 0 in the model itself, so later reads of good also see
                // 0, not the negative value.
                squareModel.good = 0
            }
            itemView.findViewById<AppCompatTextView>(R.id.fabulous_tv)
                .setText("" + squareModel.good)
        }
    }

    fun setType(type: Int) {
        // Read in setData together with isHot to decide the hot badge, so it applies only to rows
        // bound afterwards.
        this.type = type
    }

    fun setHot(isHot: Boolean) {
        // Has an effect only while type is 3, and only on rows bound afterwards.
        this.isHot = isHot
    }

    fun setUserId(userId: Long) {
        // Once set, it cannot be cleared back to null through this adapter.
        this.userId = userId
    }
}
