/*
 * Renders search results of square posts into item_square rows for a RecyclerView. Each row is
 * filled by the inner view holder: author, time, expert badge, text, circle, location, counters,
 * like state, a photo grid or a video cover, and label chips. Some clicks open screens directly
 * through RouteManager. Like, more-menu and video-cover clicks instead publish a model to the
 * companion live data objects, so whoever observes them does the work. clickPosition keeps the row
 * of the last like or more click, and categoryList is loaded once when the adapter is built and
 * used to name the expert badge.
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
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.manager.layout.NineGridLayoutManager
import com.privetor.yidian.model.bean.Category
import com.privetor.yidian.model.bean.FabulousModel
import com.privetor.yidian.model.bean.ImageInfo
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.SearchDynOperationModel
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

class SearchSquareAdapter(context: Context) : BaseBindingAdapter<SquareModel>(context) {

    /**
     * Constructor context, kept for the inner grid adapter, label inflation and routing calls made
     * from the holder.
     */
    var mContext: Context
    /**
     * Stays -1 until the first like or more click, then holds that row's layoutPosition so
     * observers of the shared live data can find the item.
     */
    var clickPosition: Int = -1
    private var user: UserModel? = null
    /**
     * Filled once in init; setData applies !! to it whenever a post has a non-empty userExpert, so
     * a null list fails there.
     */
    private val categoryList: List<Category>?
    private val layoutResId = R.layout.item_square


    override fun getLayoutResId(): Int {
        return layoutResId
    }

    /**
     * The cast holds because onCreateViewHolder always builds a SquareViewHolder.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SquareModel, position: Int) {
        (holder as SquareViewHolder).setData(holder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return SquareViewHolder(getRootView(parent))
    }

    /**
     * categoryList is a val without an initializer, so this block must assign it exactly once.
     */
    init {
        mContext = context
        categoryList = StringUtil.getCategoryList(mContext)

    }

    /**
     * Shared by every instance of this adapter rather than per list, so an observer gets events
     * from any SearchSquareAdapter that is alive.
     */
    companion object {
        val dynOperationLiveData = CleanLiveData<SearchDynOperationModel>()
        var fabulousModelLiveData = CleanLiveData<FabulousModel>()
        val urlLiveData = CleanLiveData<URLGetModel>()
    }


    /**
     * Registers itself as the click listener for the row's controls in setOnClick, and every such
     * click arrives in onLazyClick.
     */
    inner class SquareViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        /**
         * Built in setData from the first file of a type 3 post, then read by setVideoData and by
         * the cover click listener.
         */
        var videoModel: Video? = null
        /**
         * Assigned at the start of each setData call, before listeners are set, so onLazyClick
         * always sees the post currently bound.
         */
        private lateinit var mSquareModel: SquareModel
        /**
         * Holders are recycled, so most sections set visibility both ways; a section hidden for
         * one post must be shown again for the next.
         */
        fun setData(itemView: View, squareModel: SquareModel) {
            mSquareModel = squareModel
            setOnClick(itemView)
            val userId = squareModel.userId
            val user = UserManager.getInstance().user
            // The more button is hidden only for the logged-in user's own posts; with nobody
            // logged in it is always shown.
            if (user != null && userId == user.userId) {
                itemView.findViewById<AppCompatImageView>(R.id.more_iv).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.more_iv).visibility = View.VISIBLE
            }
            // Both branches load the comment-box avatar from the current user in the same way;
            // they differ only in the author avatar, which falls back to ic_default_avatar when
            // userImage is empty.
            if (!TextUtils.isEmpty(squareModel.userImage)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(squareModel.userImage + "_avatar")).apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.avatar_iv))
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(UserManager.getInstance().user?.avatar + "_avatar")).apply(GlideUtils.getAvatarImageRequestOptions(10))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.comment_avatar_iv))
            } else {
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar).apply(GlideUtils.getAvatarImageRequestOptions(16)).into(itemView.findViewById<AppCompatImageView>(R.id.avatar_iv))
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(UserManager.getInstance().user?.avatar + "_avatar")).apply(GlideUtils.getAvatarImageRequestOptions(10))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.comment_avatar_iv))
            }
            if (squareModel.userName != null) {
                itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text = squareModel.userName
            }
            if (squareModel.pushDate != null) {
                itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).text = DateUtil.parseSpaceDetailedTime(squareModel.pushDate)
            }
            // The badge text is set only when a category code equals userExpert; with several
            // matches, the last one in list order wins. Each category and its code must be
            // non-null, because of the !! inside the loop.
            if (!TextUtils.isEmpty(squareModel.userExpert)) {
                itemView.findViewById<LinearLayout>(R.id.expert_layout).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
                for (category in categoryList!!) {
                    if (squareModel.userExpert != null) {
                        if (category?.code!! == squareModel.userExpert) {
                            itemView.findViewById<AppCompatTextView>(R.id.expert_tv).text = category.name + "达人"
                        }
                    }
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.expert_layout).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }

            if (TextUtils.isEmpty(squareModel.content)) {
                itemView.findViewById<ExpandableTextView>(R.id.content_tv).visibility = View.GONE
            } else {
                itemView.findViewById<ExpandableTextView>(R.id.content_tv).visibility = View.VISIBLE
                itemView.findViewById<ExpandableTextView>(R.id.content_tv).setContent(squareModel.content)
            }
            if (TextUtils.isEmpty(squareModel.circleName)) {
                itemView.findViewById<ConstraintLayout>(R.id.circle_layout).visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.circle_layout).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text = "来自圈子: " + squareModel.circleName
            }
            // A location containing the literal text "unkown" hides the whole location row, even
            // though the text was already assigned.
            if (!TextUtils.isEmpty(squareModel.location)) {
                itemView.findViewById<AppCompatTextView>(R.id.location_tv).text = squareModel.location
                if (squareModel.location!!.contains("unkown")) {
                    itemView.findViewById<ConstraintLayout>(R.id.location_layout).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.location_tv).text = squareModel.location
                    itemView.findViewById<ConstraintLayout>(R.id.location_layout).visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.location_layout).visibility = View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.comment_tv).text = squareModel.comment.toString()
            itemView.findViewById<AppCompatTextView>(R.id.share_tv).text = squareModel.resend.toString()
            // Draws the like icon, color and count from the model each time a row is bound.
            setFabulous(squareModel, itemView, false)
            // Type 2 shows the photo grid, type 3 shows the video cover, and any other type hides
            // both media areas.
            when (squareModel.type) {
                2 -> {
                    itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility = View.GONE
                    setImageInfos(squareModel)
                }
                3 -> {
                    // Only the first file is used: its sourceId becomes the video id, and its
                    // sourceUrl becomes the cover URL.
                    if (!squareModel.fileList.isEmpty()) {
                        videoModel = Video()
                        videoModel!!.duration = squareModel.fileList[0].duration
                        videoModel!!.videoId = squareModel.fileList[0].sourceId
                        videoModel!!.coverURL = squareModel.fileList[0].sourceUrl
                        itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility = View.VISIBLE

                        setWidthHeight(squareModel.fileList[0].width, squareModel.fileList[0].height)
                        setVideoData()
                    }
                }
                else -> {
                    itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).visibility = View.GONE
                    itemView.findViewById<TextureVideoView>(R.id.videoView).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility = View.GONE
                }
            }
            // Old chips are removed first because a recycled row still holds the previous post's
            // labels; a null or empty list hides the box.
            val labelList = squareModel.labelList
            if (labelList != null) {
                itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).visibility = View.VISIBLE
                if (itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).childCount > 0) {
                    itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).removeAllViews()
                }
                if (labelList.isNotEmpty()) {
                    for (model in labelList) {
                        addView(model)
                    }
                } else {
                    itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).visibility = View.GONE
                }
            } else {
                itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).visibility = View.GONE
            }
        }

        /**
         * Builds one ImageInfo per file. A single image gets the "_single" thumbnail key, and
         * several get "_dynamic"; for example, three files give three "_dynamic" thumbnails. The
         * big image URL never gets a suffix. A new InnerContainerAdapter and NineGridLayoutManager
         * are attached on every bind, and setData ignores the returned list.
         */
        private fun setImageInfos(squareModel: SquareModel): List<ImageInfo> {
            val imageInfos: MutableList<ImageInfo> = ArrayList()
            for (i in squareModel.fileList.indices) {
                val imgInfo = ImageInfo()
                if (squareModel.fileList.size == 1) {
                    imgInfo.thumbnailUrl = OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl + "_single")
                } else {
                    imgInfo.thumbnailUrl = OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl + "_dynamic")
                }
                imgInfo.bigImageUrl = OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl)
                imgInfo.imageWidth = squareModel.fileList[i].width
                imgInfo.imageHeight = squareModel.fileList[i].height
                imgInfo.type = squareModel.type
                imageInfos.add(imgInfo)
            }
            val innerContainerAdapter = InnerContainerAdapter(
                this@SearchSquareAdapter.mContext,
                itemView.findViewById(R.id.nineGridView),
                itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).paddingStart,
                itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).paddingEnd
            )

            itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).layoutManager = NineGridLayoutManager(7, 9)
            itemView.findViewById<PhotoContentsLayout>(R.id.nineGridView).adapter = innerContainerAdapter
            innerContainerAdapter.updateData(imageInfos)
            return imageInfos
        }

        /**
         * The cover is loaded through the application context, not the row's context.
         */
        private fun setVideoData() {
            Glide.with(PriveTorApplication.getApplication()).load(videoModel?.coverURL).apply(GlideUtils.getImageRequestOptions(4))
                .into(itemView.findViewById<AppCompatImageView>(R.id.videoView_iv))
            // A null duration makes the label INVISIBLE rather than GONE, so its space stays
            // reserved.
            if (videoModel?.duration == null) {
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).visibility = View.VISIBLE
                // The duration goes through toFloat then toLong, so any fractional part is dropped
                // before DateUtil formats it.
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).text = DateUtil.durationParse(
                    videoModel?.duration!!.toFloat().toLong()
                )
            }
            // Clicking the cover area publishes the video model and the cover view; whatever
            // observes urlLiveData handles playback.
            itemView.findViewById<ConstraintLayout>(R.id.video_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    urlLiveData.value = URLGetModel(videoModel!!, itemView.findViewById<AppCompatImageView>(R.id.videoView_iv))
                }
            })
        }

        /**
         * Sizes the video cover from the file's dimensions. maxWidth is the screen width minus
         * video_layout's horizontal padding, and maxHeight is the screen width at 16:9. For
         * example, with a 1080 screen and 30 padding on each side, maxWidth is 1020 and maxHeight
         * is 607.
         */
        private fun setWidthHeight(imageWidth: Int?, imageHeight: Int) {
            val maxWidth: Int = SystemUtil.getRealScreenWidth() - itemView.findViewById<ConstraintLayout>(R.id.video_layout).paddingStart -
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).paddingEnd
            //最大显示高度（全屏）
            val maxHeight = (SystemUtil.getRealScreenWidth() / 1.7777777777777f).toInt()
            var realWidth: Int
            var realHeight: Int
            // A missing or zero width falls back to 16:9 at full width: 1020 wide by 573 high in
            // the example.
            if (imageWidth == null || imageWidth == 0) {
                realWidth = maxWidth
                realHeight = (realWidth / 1.7777777777777f).toInt()
            } else {
                //计算宽高比
                val wh = imageWidth * 1.0 / (imageHeight * 1.0)
                //计算高宽比
                val hw = imageHeight * 1.0 / (imageWidth * 1.0)
                //显示控件宽高比
                val showWH = maxWidth * 1.0 / (maxHeight * 1.0)
                val showHW = maxHeight * 1.0 / (maxWidth * 1.0)
                // 竖向视频以 maxWidth 作为显示高度
                if (wh >= showWH) {
                    realWidth = maxWidth
                    realHeight = maxHeight
                } else if (wh <= showHW) {
                    realWidth = maxHeight
                    realHeight = maxWidth
                } else if (wh > 1 && wh < showWH) {
                    realWidth = maxWidth
                    realHeight = (maxWidth * hw).toInt()
                } else if (wh < 1 && showHW < wh) {
                    realWidth = (maxWidth * wh).toInt()
                    realHeight = maxWidth
                } else if (wh == 1.0) {
                    realHeight = maxWidth
                    realWidth = realHeight
                } else {
                    realWidth = 0
                    realHeight = 0
                }
            }
            // Fresh ConstraintLayout params carry no constraints, so the cover keeps only the
            // explicit width and height set below.
            val layoutParams: ViewGroup.LayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.width = realWidth
            layoutParams.height = realHeight
            itemView.findViewById<AppCompatImageView>(R.id.videoView_iv).layoutParams = layoutParams

        }

        /**
         * Inflating with a null parent means the layout_* attributes on layout_label's root are
         * not applied, and the cast needs that root to be a LinearLayout.
         */
        private fun addView(label: Label) {
            val labelView: View = LayoutInflater.from(this@SearchSquareAdapter.mContext).inflate(R.layout.layout_label, null)
            val subLayout = labelView as LinearLayout
            val tv: TextView = subLayout.findViewById(R.id.sub_label_tv)
            val iv: AppCompatImageView = subLayout.findViewById(R.id.label_act_iv)
            // Both branches use the same text color; label type 3 differs only by showing
            // label_act_iv.
            if (label.type == 3) {
                tv.setTextColor(tv.resources.getColor(R.color.color_1E1F2E))
                iv.visibility = View.VISIBLE
            } else {
                tv.setTextColor(tv.resources.getColor(R.color.color_1E1F2E))
                iv.visibility = View.GONE
            }
            tv.text = "# " + label.name
            itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).addView(subLayout)
            tv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Only the text view is clickable, and it opens label detail with the label's
                    // name, id and type.
                    RouteManager.getInstance().toActLabelDetail(this@SearchSquareAdapter.context, label.name, label.labelId, label.type)
                }
            })
        }


        /**
         * start, stop and release act on the row's TextureVideoView, so code outside the adapter
         * can control playback of a visible row.
         */
        fun start() {
            itemView.findViewById<TextureVideoView>(R.id.videoView).start()
        }

        fun stop() {
            itemView.findViewById<TextureVideoView>(R.id.videoView).stop()
        }

        fun release() {
            itemView.findViewById<TextureVideoView>(R.id.videoView).release()
        }

        /**
         * Exposes the same TextureVideoView typed as CustomPlayView; the assignment compiling
         * shows TextureVideoView is a CustomPlayView.
         */
        val videoView: CustomPlayView
            get() = itemView.findViewById<TextureVideoView>(R.id.videoView)

        /**
         * Called from setData on every bind, which re-registers this holder on the same views each
         * time.
         */
        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatImageView>(R.id.avatar_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).setOnClickListener(this)
            itemView.findViewById<ExpandableTextView>(R.id.content_tv).setOnClickListener(this)
            itemView.findViewById<View>(R.id.comment_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.comment_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.fabulous_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.more_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.location_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.share_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.share_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).setOnClickListener(this)

        }

        /**
         * Clicks come through OnLazyClickListener. Navigation cases call RouteManager directly,
         * while like and more are published to the shared live data.
         */
        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.avatar_iv, R.id.user_name_tv -> {
                    RouteManager.getInstance().toUserDetail(itemView.context, mSquareModel.userId)
                }
                // The comment entry passes true as the last argument and the content entry passes
                // false; both go to the same details screen with the whole model.
                R.id.comment_iv, R.id.comment_tv, R.id.new_friend_tv -> {
                    RouteManager.getInstance().toActDynDetails(this@SearchSquareAdapter.context, mSquareModel.dynamicId, mSquareModel,true)
                }
                R.id.content_tv -> {
                    RouteManager.getInstance().toActDynDetails(this@SearchSquareAdapter.context, mSquareModel.dynamicId, mSquareModel,false)
                }
                R.id.fabulous_iv, R.id.fabulous_tv -> {
                    // Repeated taps inside ToolsUtil's double-click window are dropped, so no
                    // duplicate like request is posted.
                    if (ToolsUtil.isFastDoubleClick()) {
                        return
                    }
                    this@SearchSquareAdapter.clickPosition = layoutPosition
                    // Carries the current count and status, not new ones; working out the toggled
                    // state is left to the observer. postValue hands the value over asynchronously
                    // rather than setting it in place.
                    val fabulousModel = FabulousModel(mSquareModel.dynamicId, mSquareModel.good, mSquareModel.goodStatus)
                    fabulousModelLiveData.postValue(fabulousModel)
                }
                R.id.more_iv -> {
                    this@SearchSquareAdapter.clickPosition = layoutPosition
                    // The menu model gets only the row position, so the observer has to look the
                    // item up by that position.
                    dynOperationLiveData.value = SearchDynOperationModel(clickPosition)
                }
                R.id.location_tv -> {
                    // All three of location, longitudes and latitudes must be non-null, because of
                    // !!. Only the location text is checked before the row is shown.
                    RouteManager.getInstance().toActLocation(
                        this@SearchSquareAdapter.context, mSquareModel.location!!,mSquareModel.longitudes!!, mSquareModel.latitudes!!
                    )
                }
                R.id.circle_name_tv -> {
                    RouteManager.getInstance().toActCircleDetail(this@SearchSquareAdapter.context, mSquareModel.circleId)
                    // Besides opening the circle, this records a statistics event for the circle
                    // id with the fixed value 1.
                    UMengStatisticsUtils.eventFromCircle(mSquareModel.circleId, 1)
                }
                R.id.share_iv, R.id.share_tv -> {
                    RouteManager.getInstance().toDynShareActivity(this@SearchSquareAdapter.context, mSquareModel)
                }
                else -> {
                }
            }
        }


        /**
         * goodStatus 1 shows ic_like in color_FF547A, and any other value shows ic_unlike in
         * color_1E1F2E.
         */
        fun setFabulous(squareModel: SquareModel, itemView: View, isClick: Boolean) {
            if (squareModel.goodStatus == 1) {
                itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv).setImageResource(R.mipmap.ic_like)
                itemView.findViewById<AppCompatTextView>(R.id.fabulous_tv).setTextColor(itemView.context.resources.getColor(R.color.color_FF547A))
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv).setImageResource(R.mipmap.ic_unlike)
                itemView.findViewById<AppCompatTextView>(R.id.fabulous_tv).setTextColor(itemView.context.resources.getColor(R.color.color_1E1F2E))
            }
            // A negative count is clamped in the model itself, not just on screen; for example, -1
            // becomes 0 in both.
            if (squareModel.good < 0) {
                squareModel.good = 0
            }
            itemView.findViewById<AppCompatTextView>(R.id.fabulous_tv).text = squareModel.good.toString()
        }
    }
}
