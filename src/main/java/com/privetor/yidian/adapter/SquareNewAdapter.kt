/*
 * Binds square feed posts (SquareModel) into one card layout showing author, text, circle,
 * location, labels, like state, an optional hot badge and either an image pager or a video cover.
 * SquareNewAdapter keeps feed-wide flags from its setters (type, isHot, expertShow, positionNum)
 * and the optional listeners; SquareViewHolder reads all of them on every bind. Each bind runs
 * onBindItem → SquareViewHolder.setData, which rewrites every section and rewires clicks. Image
 * posts get a snapping pager kept in step with a thumbnail strip and a full-screen preview. Likes
 * and play taps leave the holder through the listeners and through two LiveData objects in the
 * companion object, which all adapter instances share.
 */
package com.privetor.yidian.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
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
import cc.shinichi.library.bean.BigImageInfo
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener
import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.ExpandGestureDetectorListener
import com.privetor.yidian.listener.FileDownManagerListener
import com.privetor.yidian.listener.OnDynMoreListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.manager.FileDownloadManager
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.manager.layout.FastScrollLinearLayoutManager
import com.privetor.yidian.model.bean.FabulousModel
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
import com.privetor.yidian.util.StringUtil
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.ToolsUtil
import com.privetor.yidian.util.UMengStatisticsUtils
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.ExpandableTextView
import com.privetor.yidian.widget.listener.RecyclerViewPageChangeListenerHelper
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hyphenate.easeui.utils.EaseDoubleUtils
import com.plattysoft.leonids.ParticleSystem
import com.privetor.yidian.manager.like.LikeUtil
import java.io.File

/**
 * Flags live on the adapter and are read only while a row binds, so a change to type, isHot or
 * expertShow shows on a row only after that row is bound again.
 */
class SquareNewAdapter(context: Context) : BaseBindingAdapter<SquareModel>(context) {

    private var userId: Long? = null
    /**
     * Data index of the last acted-on row: layout or adapter position minus positionNum, written
     * just before a like, super like or more-menu callback. It stays -1 until the first such tap,
     * and it is public so outside code can read it after a callback.
     */
    var clickPosition = -1
    /**
     * Only the value 3, together with isHot, turns on the hot badge in setData.
     */
    private var type = 0
    /**
     * When true, expert posts show the expert label in place of the publish time, and recommend_iv
     * shows an icon chosen by the post's recommend code.
     */
    private var expertShow = false
    private var isHot: Boolean = false
    var mContext: Context = context
    /**
     * All three listeners are optional; each call site uses ?., so an unset listener drops the
     * event without error.
     */
    private var onDynMoreListener: OnDynMoreListener? = null
    private var onLoadVideoUrlListener: OnLoadVideoUrlListener? = null
    private var onFabulousListener: OnFabulousListener? = null
    //点击位置的偏移量
    private var positionNum = 1
    /**
     * Loaded once when the adapter is built. setData matches each post's userExpert against every
     * entry's code and dereferences the list with !!, so it must be non-null whenever an expert
     * post binds with expertShow on.
     */
    private var categoryList = StringUtil.getCategoryList(mContext)

    override fun getLayoutResId(): Int {
        return R.layout.item_new_square
    }

    /**
     * The cast is unconditional; it holds because onCreateViewHolder below builds only
     * SquareViewHolder.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SquareModel, position: Int) {
        (holder as SquareViewHolder).setData(holder.itemView, item, position)
    }

    /**
     * There is one view type: whatever viewType arrives, the row gets a SquareViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return SquareViewHolder(getRootView(parent))
    }

    fun setListener(onDynMoreListener: OnDynMoreListener) {
        this.onDynMoreListener = onDynMoreListener
    }

    fun setFabulousListener(onFabulousListener: OnFabulousListener) {
        this.onFabulousListener = onFabulousListener
    }

    fun setLoadVideoUrlListener(onLoadVideoUrlListener: OnLoadVideoUrlListener) {
        this.onLoadVideoUrlListener = onLoadVideoUrlListener
    }

    fun setPositionNum(positionNum: Int) {
        this.positionNum = positionNum
    }

    fun setExpertShow(expertShow: Boolean) {
        this.expertShow = expertShow
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    fun setHot(hot: Boolean) {
        isHot = hot
    }

    fun setType(type: Int) {
        this.type = type
    }

    /**
     * Mirrors a super like made in the sibling feed: the dynamic's row gets status 2, and its count
     * rises only from unliked.
     */
    fun superGood(dynId: Long) {
        // The lookup is by dynamicId, so callers need no position. If the post is not in this
        // list, index is -1 and the call does nothing.
        val index = dataList.indexOfFirst { it.dynamicId == dynId }
        if (index < 0) return
        // Status 0 with good 5 becomes 6. Status 1 with good 5 stays at 5, so a like already
        // counted is not added twice; either way the status ends at 2.
        if (dataList[index].goodStatus == 0) dataList[index].good++
        dataList[index].goodStatus = 2
        // Rebinding runs setData, whose setFabulous call paints status 2 as liked, and rewrites
        // hot_people_tv with the new count.
        notifyItemChanged(index)
    }

    /**
     * The holder is inner so it can read the adapter's flags, listeners and mContext. It
     * implements OnLazyClickListener, so one onLazyClick handles every view that setOnClick
     * registers. Its own fields (selectImgPosition, pageScrollListener, videoModel, ps) survive
     * recycling, while mSquareModel is replaced on each bind.
     */
    inner class SquareViewHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {

        /**
         * Assigned first thing in setData. Click handlers and setFabulous read it, so they always
         * act on the post last bound here; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mSquareModel: SquareModel
        //上次点击的图片位置
        var selectImgPosition = 0
        //长按喜欢动画
        private var ps: ParticleSystem? = null

        /**
         * Filled in setData only for a type-3 post whose fileList is not empty; the play button
         * handler reads it with !!.
         */
        private var videoModel: Video? = null
        private var isLong = false
        /**
         * Holds the pager scroll listener added by the last setImageInfos, so the next bind can
         * remove it before adding a new one. Without that removal, a recycled pager would keep
         * listeners from earlier posts and each would rewrite the page counter.
         */
        private var pageScrollListener: RecyclerView.OnScrollListener? = null

        fun getVideoModel(): Video? {
            return videoModel
        }

        fun setVideoModel(videoModel: Video?) {
            this.videoModel = videoModel
        }

        fun isLong(): Boolean {
            return isLong
        }

        fun setLong(aLong: Boolean) {
            isLong = aLong
        }

        fun getPs(): ParticleSystem? {
            return ps
        }

        fun setPs(ps: ParticleSystem?) {
            this.ps = ps
        }

        /**
         * Each section sets its text and visibility on every bind, mostly in both branches,
         * because holders are recycled and a view hidden or filled for one post would otherwise
         * carry over to the next. position is the raw bind position with no positionNum offset.
         */
        fun setData(
            itemView: View,
            squareModel: SquareModel,
            position: Int
        ) {
            // Must come before setFabulous below, which reads mSquareModel as well as its
            // squareModel argument.
            mSquareModel=squareModel

            // Listeners are wired again on every bind; they read mSquareModel when they fire, so
            // they follow whichever post is bound now.
            setOnClick(itemView)

            //评论
            itemView.findViewById<ConstraintLayout>(R.id.comment_layout).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.commentNumTv).visibility = View.VISIBLE
            // For example, comment 12 shows 12条评论.
            itemView.findViewById<AppCompatTextView>(R.id.commentNumTv).text =
                squareModel.comment.toString() + "条评论"

            itemView.findViewById<AppCompatImageView>(R.id.more_iv).setImageResource(R.mipmap.ic_v_more)
            // Hides the more button on the viewer's own posts. With no logged-in user the right
            // side is null, so the button shows unless the post's userId is null too.
            if (squareModel.userId == UserManager.getInstance().getUser()?.userId) {
                itemView.findViewById<AppCompatImageView>(R.id.more_iv).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.more_iv).visibility = View.VISIBLE
            }

            // TextUtils.isEmpty treats null as empty, so a null or "" path loads the bundled
            // default avatar. Otherwise the _avatar suffix is appended before OSSUtil builds the
            // full URL.
            if (!TextUtils.isEmpty(squareModel.userImage)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(squareModel.userImage + "_avatar"))
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.avatar_iv))
            } else {
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.avatar_iv))
            }

            if (squareModel.userName != null) {
                itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text =
                    squareModel.userName
            }
            if (squareModel.pushDate != null) {
                itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).text =
                    DateUtil.getTimeStringAutoShort(squareModel.pushDate, false)
                itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).visibility =
                    View.VISIBLE
            }

            // The ?. on this lookup lets a layout without hot_people_tv bind. setFabulous rewrites
            // the same count only when isClick is true.
            itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv)?.text =
                squareModel.good.toString()

            // Any non-empty userExpert counts as expert: the V logo always shows. With expertShow
            // on, the expert label also replaces the publish time.
            if (!TextUtils.isEmpty(squareModel.userExpert)) {
                //是否是达人动态
                if (expertShow) {
                    itemView.findViewById<LinearLayout>(R.id.expert_layout).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).visibility =
                        View.GONE
                    // The scan does not stop at a match, so when several entries share a code the
                    // last one wins. A null entry never matches, because null.equals on String? is
                    // false; a matching entry with a null name gives the text null达人.
                    categoryList!!.forEach {
                        if (it?.code.equals(squareModel.userExpert)) {
                            //大v动态
                            itemView.findViewById<AppCompatTextView>(R.id.expert_tv).text =
                                (it?.name ?: "null") + "达人"
                        }
                    }
                }
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.expert_layout).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.dyn_create_time).visibility =
                    View.VISIBLE
            }

            if (TextUtils.isEmpty(squareModel.content)) {
                // Empty or null content hides the expandable text entirely.
                itemView.findViewById<ExpandableTextView>(R.id.content_tv).visibility = View.GONE
            } else {
                itemView.findViewById<ExpandableTextView>(R.id.content_tv).visibility = View.VISIBLE
                itemView.findViewById<ExpandableTextView>(R.id.content_tv)
                    .setContent(squareModel.content)
            }

            //圈子名字
            if (TextUtils.isEmpty(squareModel.circleName)) {
                // A non-empty circle name shows with the 圈子: prefix, and tapping it opens circle
                // detail through onLazyClick.
                itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).text =
                        "圈子: " + squareModel.circleName
            }

            //位置
            if (!TextUtils.isEmpty(squareModel.location)) {
                // A non-empty location shows as 位置： plus the text, unless it contains the marker
                // "unkown", in which case the whole row hides.
                itemView.findViewById<AppCompatTextView>(R.id.location_tv).text =
                    "位置：" + squareModel.location
                // TextUtils.isEmpty above has already ruled out null, so this !! cannot throw.
                if (squareModel.location!!.contains("unkown")) {
                    itemView.findViewById<ConstraintLayout>(R.id.location_layout).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.location_tv).text =
                        "位置：" + squareModel.location
                    itemView.findViewById<ConstraintLayout>(R.id.location_layout).visibility =
                        View.VISIBLE
                }
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.location_layout).visibility =
                    View.GONE
            }

            //点赞状态
            setFabulous(squareModel, itemView, false)

            //显示图片或视频
            when (squareModel.type) {
                // Type 2 is an image post. The image area's height is set to the value of
                // SystemUtil.getRealScreenWidth() (a value of 1080 gives a 1080 px tall area), the
                // video area is hidden, and setImageInfos builds the pager.
                2 -> {
                    itemView.findViewById<ConstraintLayout>(R.id.imageLayout).layoutParams =
                        itemView.findViewById<ConstraintLayout>(R.id.imageLayout).layoutParams.apply {
                            height = SystemUtil.getRealScreenWidth()
                        }
                    itemView.findViewById<ConstraintLayout>(R.id.imageLayout).visibility =
                        View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility =
                        View.GONE
                    setImageInfos(squareModel)
                }
                // Type 3 is a video post. The video area gets the same height rule as images and
                // the image area is hidden.
                3 -> {
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).layoutParams =
                        itemView.findViewById<ConstraintLayout>(R.id.video_layout).layoutParams.apply {
                            height = SystemUtil.getRealScreenWidth()
                        }
                    itemView.findViewById<ConstraintLayout>(R.id.imageLayout).visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility =
                        View.VISIBLE
                    // Only the first file is read: duration, sourceId as videoId and sourceUrl as
                    // coverURL. Its width and height size the cover before setVideoData loads it.
                    if (squareModel.fileList.size > 0) {
                        videoModel = Video()
                        videoModel?.duration = squareModel.fileList[0].duration
                        videoModel?.videoId = squareModel.fileList[0].sourceId
                        videoModel?.coverURL = squareModel.fileList[0].sourceUrl
                        itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility =
                            View.VISIBLE
                        setWidthHeight(squareModel.fileList[0].width, squareModel.fileList[0].height)
                        setVideoData()
                    }
                }
                else -> {
                    // Every other type hides both media areas.
                    itemView.findViewById<ConstraintLayout>(R.id.imageLayout).visibility =
                        View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility =
                        View.GONE
                }
            }

            //设置标签
            if (squareModel.labelList != null) {
                // Chips from the post bound before are removed first. A non-null list that is
                // empty hides the box; a null list hides it too.
                itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).visibility = View.VISIBLE
                if (itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).childCount > 0) {
                    itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).removeAllViews()

                }

                if (squareModel.labelList.isNotEmpty()) {
                    for (i in squareModel.labelList) {
                        // One chip is added per label, in list order.
                        addView(i)
                    }
                } else {
                    itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).visibility =
                        View.GONE
                }
            } else {
                itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).visibility = View.GONE
            }


            //热类型  并且是热门广场
            if (type == 3 && isHot) {
                // The badge needs type 3, isHot, and a hot value that is neither null nor 0. Rows
                // at bind positions 0, 1 and 2 get the highlighted icon and color, later rows the
                // muted ones; for example, position 1 with hot 250 shows 250 in color_FF2354.
                if (squareModel.hot != null && squareModel.hot != 0) {
                    //显示热榜图标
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
                    itemView.findViewById<LinearLayout>(R.id.hot_layout).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.hot_layout).visibility = View.GONE
                }

            } else {
                itemView.findViewById<LinearLayout>(R.id.hot_layout).visibility = View.GONE
            }



            //达人推荐
            if (expertShow) {
                // The recommend codes 1, 2 and 3 each pick their own icon, and 0 hides the view.
                itemView.findViewById<AppCompatImageView>(R.id.recommend_iv).visibility =
                    View.VISIBLE
                when (squareModel.recommend) {
                    1 -> {
                        itemView.findViewById<AppCompatImageView>(R.id.recommend_iv)
                            .setImageResource(R.mipmap.ic_platform_recommend)
                    }
                    2 -> {
                        itemView.findViewById<AppCompatImageView>(R.id.recommend_iv)
                            .setImageResource(R.mipmap.ic_classic)
                    }
                    3 -> {
                        itemView.findViewById<AppCompatImageView>(R.id.recommend_iv)
                            .setImageResource(R.mipmap.ic_advertising)

                    }

                    0 -> {
                        itemView.findViewById<AppCompatImageView>(R.id.recommend_iv).visibility =
                            View.GONE
                    }
                }
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.recommend_iv).visibility = View.GONE
            }

        }

        /**
         * Builds three lists from fileList, where index i always belongs to file i: pager URLs,
         * preview entries and strip thumbnails. It then gives both RecyclerViews fresh adapters
         * and rewires the page listener. The counter starts at 1 over the file count; 4 files show
         * 1 and /4.
         */
        private fun setImageInfos(squareModel: SquareModel) {
            val imgSize = squareModel.fileList.size.toString()
            itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = "1"
            itemView.findViewById<AppCompatTextView>(R.id.img_total_page_tv).text = "/$imgSize"

            val thumbnailUrl = ArrayList<String>()
            val imgThumnails = ArrayList<String>()
            val bigImageInfos = ArrayList<BigImageInfo>()
            for (i in 0 until squareModel.fileList.size) {
                //宽高都不超过10000时加样式后缀
                if (squareModel.fileList[i].width <= 10000 && squareModel.fileList[i].height <= 10000) {
                    thumbnailUrl.add(
                        when (squareModel.fileList[i].thumb) {
                            1 -> OSSUtil.getFullUrl(
                                squareModel.fileList[i].sourceUrl + "_fill"
                            )
                            else -> OSSUtil.getFullUrl(
                                squareModel.fileList[i].sourceUrl + "_single"
                            )
                        }
                    )
                } else {
                    thumbnailUrl.add(
                        OSSUtil.getFullUrl(
                            squareModel.fileList[i].sourceUrl
                        )
                    )
                }

                //大图
                bigImageInfos.add(BigImageInfo().apply {
                    // The preview shows the pager URL as its thumbnail and the unsuffixed source
                    // as its original. Reading thumbnailUrl[i] is valid because exactly one add
                    // above runs for each i.
                    this.thumbnailUrl = thumbnailUrl[i]
                    originUrl = OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl)
                })

                // Strip thumbnails use _small when thumb is 1, and otherwise an x-oss-process
                // query that resizes the image to 100 by 100.
                imgThumnails.add(
                    when (squareModel.fileList[i].thumb) {
                        1 -> OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl + "_small")
                        else -> OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl + "?x-oss-process=image/resize,w_100,h_100")
                    }
                )

            }

            // Keeps the horizontal pager out of nested scrolling with the surrounding feed.
            itemView.findViewById<RecyclerView>(R.id.dynImagePager).isNestedScrollingEnabled = false

            //图片列表
            itemView.findViewById<RecyclerView>(R.id.dynImagePager).layoutManager =
                FastScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // A new adapter per bind ensures pages from the previous post never appear.
            val adapter = DynImageAdapter(context)
            itemView.findViewById<RecyclerView>(R.id.dynImagePager).adapter = adapter
            adapter.setDataList(thumbnailUrl)
            val pagerSnapHelper = PagerSnapHelper()

            // attachToRecyclerView throws IllegalStateException when an OnFlingListener is already
            // set. A recycled pager still holds the PagerSnapHelper from its last bind, so the
            // listener is cleared first.
            itemView.findViewById<RecyclerView>(R.id.dynImagePager).onFlingListener = null
            pagerSnapHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.dynImagePager))


            //缩略图列表
            val thumnailsLayoutManager = FastScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).layoutManager = thumnailsLayoutManager
            // The strip is cleared the same way, though no snap helper is attached to it here.
            itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).onFlingListener = null

            val thumbDynImageAdapter = ThumbDynImageAdapter(context)
            itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).adapter = thumbDynImageAdapter
            thumbDynImageAdapter.setDataList(imgThumnails)

            // Tapping a page opens the full-screen preview at that index; long presses on the
            // pager do nothing.
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    holder: BaseBindingViewHolder?,
                    view: View?,
                    position: Int
                ) {
                    loadBigImage(thumbDynImageAdapter, bigImageInfos, position, itemView.findViewById<RecyclerView>(R.id.dynImagePager))
                }

                override fun onLongItemClick(view: View?, position: Int) {

                }

            })
            // Removes the previous bind's listener; the also below stores the new one so the next
            // bind can remove it in turn.
            pageScrollListener?.let { itemView.findViewById<RecyclerView>(R.id.dynImagePager).removeOnScrollListener(it) }
            itemView.findViewById<RecyclerView>(R.id.dynImagePager).addOnScrollListener(
                RecyclerViewPageChangeListenerHelper(
                    pagerSnapHelper, object :
                        RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                        // Keeps the counter and the strip in step with the pager. Moving forward
                        // scrolls the strip to index plus one, and moving back scrolls to the
                        // index itself: going from page index 2 to 3 scrolls the strip to 4, and
                        // going from 3 to 2 scrolls it to 2.
                        override fun onPageSelected(position: Int) {
                            val page = position + 1
                            itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text =
                                page.toString()
                            if (position >= selectImgPosition) {
                                itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).scrollToPosition(page)
                            } else {
                                itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).scrollToPosition(position)
                            }
                            thumbDynImageAdapter.setCenterIndex(position)
                            selectImgPosition = position
                            Log.e("SquareNewAdapter", selectImgPosition.toString())
                        }

                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        }
                    }
                ).also { pageScrollListener = it }
            )
        }

        /**
         * Loads the cover twice, a blurred bitmap into the background view and a plain copy on
         * top. Both go through the application context, so the requests follow the application
         * lifecycle rather than this view's Activity.
         */
        private fun setVideoData() {
            //毛玻璃
            Glide.with(PriveTorApplication.getApplication())
                .asBitmap()
                .load(videoModel?.coverURL)
                .apply(GlideUtils.getBlurImageRequestOptions())
                .into(itemView.findViewById<AppCompatImageView>(R.id.groundGlassView_iv))

            Glide.with(PriveTorApplication.getApplication())
                .load(videoModel?.coverURL)
                .apply(GlideUtils.getImageRequestOptions())
                .into(itemView.findViewById<AppCompatImageView>(R.id.videoView_iv))

            // The duration passes through toFloat and then toLong, so any fraction is truncated
            // before formatting; 12.9 becomes 12. With no duration the label is INVISIBLE, so it
            // still keeps its space in the layout.
            if (videoModel?.duration != null) {
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).text = DateUtil.durationParse(videoModel!!.duration!!.toFloat().toLong())
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).visibility =
                    View.INVISIBLE
            }

            // EaseDoubleUtils.isFastDoubleClick drops rapid repeat taps. Otherwise the video and
            // its cover view go to the listener, if one is set, and are also posted to the shared
            // urlLiveData, so every observer of that object receives them.
            itemView.findViewById<AppCompatImageView>(R.id.play_iv).setOnClickListener(
                object :
                    View.OnClickListener {
                    override fun onClick(v: View) {
                        if (!EaseDoubleUtils.isFastDoubleClick()) {
                            onLoadVideoUrlListener?.loadVideoUrl(
                                getVideoModel()!!,
                                itemView.findViewById<AppCompatImageView>(R.id.videoView_iv)
                            )
                            urlLiveData.postValue(
                                URLGetModel(
                                    getVideoModel()!!, itemView.findViewById<AppCompatImageView>(R.id.videoView_iv)
                                )
                            )
                        }
                    }
                }
            )
        }

        /**
         * Fits the cover into a 16:9 box whose width is the value from
         * SystemUtil.getRealScreenWidth() minus video_layout's start and end padding. A value of
         * 1080 with 30 px padding on each side gives a 1020 x 573 box. A null or 0 source width
         * uses the whole box.
         */
        private fun setWidthHeight(imageWidth: Int?, imageHeight: Int) {
            var imgWidth = 0
            var imgHeight = 0
            val screenWidth = SystemUtil.getRealScreenWidth()
            val showWidth = screenWidth - itemView.findViewById<ConstraintLayout>(R.id.video_layout).paddingStart - itemView.findViewById<ConstraintLayout>(R.id.video_layout).paddingEnd
            val showHeight = (showWidth / 1.7777778F).toInt()
            if (imageWidth == null || imageWidth == 0) {
                imgWidth = showWidth
                imgHeight = showHeight
            } else {
                //宽度
                val width = imageWidth
                // 高度
                val height = imageHeight
                // 宽高比
                val aspectRation = (width * 1.0) / (height * 1.0)
                //高宽比
                val inverse = (height * 1.0) / (width * 1.0)
                //最大显示窗口宽高比
                val aspectRationMax = (showWidth * 1.0) / (showHeight * 1.0)
                //最小显示窗口宽高比
                val inverseMin = (showHeight * 1.0) / (showWidth * 1.0)

                // Branches on the source ratio r = width/height. If r is at least the box ratio
                // (about 1.78), the cover fills the box; 1920x1080 does this. A source height of 0
                // gives an infinite r and also lands here. If r is at most the inverse (about
                // 0.56), the box is swapped: showWidth tall and showHeight wide.
                when {
                    aspectRation >= aspectRationMax -> { //对于宽图
                        imgWidth = showWidth
                        imgHeight = showHeight
                    }
                    aspectRation <= inverseMin -> { //对于窄图
                        imgHeight = showWidth
                        imgWidth = showHeight
                    }
                    // Wider than tall but inside the box ratio: width is fixed and height scaled.
                    // 1200x1000 with showWidth 1020 has inverse 0.833, giving 1020 x 850.
                    aspectRation > 1 && aspectRation <= aspectRationMax -> {
                        //既不是宽图，也不是窄图
                        //但是宽比高大，是我们的主要展示需求，也是固定宽度，按比例缩放高度
                        imgWidth = showWidth
                        imgHeight = (imgWidth * inverse).toInt()
                    }
                    // Taller than wide but above the inverse: height is set to showWidth and width
                    // scaled. 800x1000 (r 0.8) with showWidth 1020 gives 816 wide by 1020 tall.
                    aspectRation < 1 && inverseMin <= aspectRation -> {
                        //既不是宽图，也不是窄图
                        //但是高比宽大，主要展示需求，固定高度，按比例缩放宽度
                        imgHeight = showWidth
                        imgWidth = (imgHeight * aspectRation).toInt()
                    }
                    // Reached only when r is exactly 1.0, because every earlier branch excludes
                    // it; the cover becomes a showWidth square.
                    aspectRation == 1.0 -> { //长宽相等，一般指正方形图片
                        imgHeight = showWidth
                        imgWidth = showWidth
                    }
                }
            }
            // Replaces the layout params outright with new ConstraintLayout.LayoutParams, so XML
            // constraints on videoView_iv are not carried over.
            itemView.findViewById<AppCompatImageView>(R.id.videoView_iv).layoutParams = ConstraintLayout.LayoutParams(imgWidth, imgHeight)

        }

        /**
         * Adds one chip to the flex box. Type-3 labels also show label_act_iv, and tapping the
         * text opens label detail with the label's name, id and type.
         */
        private fun addView(label: Label) {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.layout_label, null) as LinearLayout
            val textView = view.findViewById<TextView>(R.id.sub_label_tv)
            val labelActIv = view.findViewById<AppCompatImageView>(R.id.label_act_iv)
            if (label.type == 3) {
                labelActIv.visibility = View.VISIBLE
            } else {
                labelActIv.visibility = View.GONE
            }
            textView.text = "# " + label.name
            itemView.findViewById<FlexboxLayout>(R.id.label_boxLayout).addView(view)
            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    //跳转到标签详情
                    RouteManager.getInstance().toActLabelDetail(context, label.name, label.labelId, label.type)
                }
            })
        }

        /**
         * Each tap target routes to onLazyClick through this. The heart also gets a touch
         * listener, so a long press on it starts a super like instead of a plain tap.
         */
        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatImageView>(R.id.avatar_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).setOnClickListener(this)
            itemView.findViewById<ConstraintLayout>(R.id.comment_layout).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.comment_edit).setOnClickListener(this)
            itemView.findViewById<ExpandableTextView>(R.id.content_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.more_iv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.location_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatTextView>(R.id.circle_name_tv).setOnClickListener(this)

            //长按喜欢
            itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv).setOnTouchListener(
                object : ExpandGestureDetectorListener(context, object : ExpandGestureDetectorListener.onLongTouchListener {
                    // Reports the data index to superFabulous, then starts the particle effect.
                    // The cast requires context to be an Activity, or a ClassCastException is
                    // thrown.
                    override fun onLongTouchStart(v: View) {
                        clickPosition = layoutPosition - positionNum
                        onFabulousListener?.superFabulous(clickPosition, itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv))
                        // 长按动画
                        ps = LikeUtil.superLike(context as Activity, itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv))

                    }

                    // Android's no-argument Handler binds to the looper of the thread that creates
                    // it, here the thread delivering the touch, and cancels the particles 100 ms
                    // after release.
                    override fun onLongTouchEnd(v: View) {
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                if (ps != null) {
                                    ps!!.cancel()
                                }
                            }

                        }, 100)

                    }
                }) {
                })
        }

        /**
         * Dispatches on view id. Every branch reads mSquareModel, so it acts on the post most
         * recently bound to this holder.
         */
        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.avatar_iv,
                R.id.user_name_tv -> {
                    //跳转到用户详情
                    RouteManager.getInstance().toUserDetail(itemView.context, mSquareModel.userId)
                }
                R.id.content_tv -> {
                    //跳转到动态详情
                    RouteManager.getInstance().toActDynDetails(context, mSquareModel.dynamicId, mSquareModel, false)
                }
                // Both comment targets open dynamic detail with the last flag true, while
                // content_tv passes false.
                R.id.comment_edit,
                R.id.comment_layout -> {
                    //跳转到动态详情
                    RouteManager.getInstance().toActDynDetails(context, mSquareModel.dynamicId, mSquareModel, true)
                }
                R.id.circle_name_tv->{
                    //跳转到圈子详情
                    RouteManager.getInstance().toActCircleDetail(context, mSquareModel.circleId)
                    UMengStatisticsUtils.eventFromCircle(mSquareModel.circleId, 5)

                }
                // A plain tap only likes: any status other than 1 or 2 goes ahead. Repeat taps
                // inside ToolsUtil's double-click window are ignored. The step posts the pre-like
                // id, count and status to fabulousModelLiveData, passes the data index to the
                // listener and plays the heart scale from 1.0 to 0.8. The model and count are left
                // as they are here.
                R.id.fabulous_iv -> {
                    isLong = false
                    if (ToolsUtil.isFastDoubleClick()) {
                        return
                    }
                    if (mSquareModel.goodStatus != 1) {
                        if(mSquareModel.goodStatus != 2){
                            clickPosition = layoutPosition - positionNum
                            //发送点赞状态
                            fabulousModelLiveData.postValue(FabulousModel(
                                mSquareModel.dynamicId,
                                mSquareModel.good,
                                mSquareModel.goodStatus)
                            )
                            onFabulousListener?.fabulous(clickPosition)
                            val animationsUtil = AnimationsUtil()
                            animationsUtil.animationHeartScale(itemView.findViewById(R.id.fabulous_iv), 1.0f, 0.8f)
                        }
                    }
                }
                R.id.more_iv -> {

                    // Uses adapterPosition instead of layoutPosition, minus positionNum; adapter
                    // position 5 with positionNum 1 reports 4.
                    clickPosition = adapterPosition - positionNum
                    onDynMoreListener?.operationMore(clickPosition)
                }
                R.id.operationBigV, R.id.operationLayout -> {
                    //点赞分享
                    RouteManager.getInstance().toDynShareActivity(context, mSquareModel)

                }

                // Requires non-null location, longitudes and latitudes, because each is passed
                // with !!.
                R.id.location_tv -> {
                    //定位跳转
                    RouteManager.getInstance().toActLocation(
                        context,
                        mSquareModel.location!!, mSquareModel.longitudes!!, mSquareModel.latitudes!!
                    )
                }
            }
        }



        /**
         * Statuses 1 and 2 draw the filled heart with a yellow count; anything else draws the
         * default heart with a grey count. The count text is rewritten only when isClick is true,
         * and setData passes false because it has already written the count. The status-2 test
         * reads mSquareModel, so setData must assign it before calling here.
         */
        fun setFabulous(
            squareModel: SquareModel, itemView: View, isClick: Boolean
        ) {
            if (squareModel.goodStatus == 1 || mSquareModel.goodStatus == 2) {
                itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv).setTextColor(itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv).resources.getColor(R.color.color_FDDB50))
                itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv).setImageResource(R.mipmap.ic_hot_heart)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv).setTextColor(itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv).resources.getColor(R.color.color_C9CBDA))
                itemView.findViewById<AppCompatImageView>(R.id.fabulous_iv).setImageResource(R.mipmap.ic_default_heart)

            }
            if (isClick) {
                itemView.findViewById<AppCompatTextView>(R.id.hot_people_tv).text =
                    squareModel.good.toString()

            }
        }

        /**
         * 加载大图
         *
         * @param thumbDynImageAdapter thumbDynImageAdapter
         * @param mediaList            图片/视频list
         * @param position             当前显示position
         * @param view                 view
         */
        internal fun loadBigImage(
            thumbDynImageAdapter: ThumbDynImageAdapter,
            mediaList: ArrayList<BigImageInfo>,
            position: Int,
            view: View
        ) {
            // Opens the full-screen preview at the tapped index with every entry. A long press
            // there offers to save that image's original URL with _watermark appended.
            dynImagePreview(mContext, position, mediaList)
                // 派发长按事件监听器
                .setBigImageLongClickListener { activity, view, i ->
                    showBottomDialog(
                        activity,
                        mediaList[i].originUrl + "_watermark"
                    )
                    false
                }
                // 派发页面选中事件监听器
                .setBigImagePageChangeListener(object : OnBigImagePageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // Mirrors a preview page change onto the card: counter, pager and strip move
                    // to the same index, using the same forward and back rule as the inline pager,
                    // and selectImgPosition is updated.
                    override fun onPageSelected(position: Int) {
                        val page = position + 1
                        itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = page.toString()
                        itemView.findViewById<RecyclerView>(R.id.dynImagePager).scrollToPosition(position)
                        if (position >= selectImgPosition) {
                            itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).scrollToPosition(page)
                        } else {
                            itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).scrollToPosition(position)
                        }
                        thumbDynImageAdapter.setCenterIndex(position)
                        selectImgPosition = position
                    }
                })
                .start()
        }

        /**
         * Does nothing once the activity is destroyed. Save closes the sheet before downloading;
         * Cancel only closes it.
         */
        internal fun showBottomDialog(activity: Activity, imageUrl: String) {
            if (!activity.isDestroyed) {
                val dialog = BottomSheetDialog(activity, R.style.animation_bottom)
                val view = View.inflate(activity, R.layout.dialog_bottom_save, null)
                dialog.setContentView(view)

                val tvSave = view.findViewById<TextView>(R.id.tv_save)
                val tvCancleSave = view.findViewById<TextView>(R.id.tv_cancel_save)

                tvCancleSave.setOnClickListener { dialog.dismiss() }
                tvSave.setOnClickListener {
                    dialog.dismiss()
                    if (!TextUtils.isEmpty(imageUrl)) {
                        saveMediaFile(activity, imageUrl)
                    } else {
                        AlertUtil.showToast("保存失败")
                    }
                }
                dialog.show()
            }
        }

        /**
         * Downloads url through FileDownloadManager. On success it shows 已保存 and passes the saved
         * file to BitmapUtil.updatePhotoAlbum; on failure it shows 保存失败. The ?. on download covers
         * a null returned by setListener.
         */
        internal fun saveMediaFile(context: Context, url: String) {
            val downLoadManager = FileDownloadManager(context, url)
                .setListener(object : FileDownManagerListener {
                    override fun onPrepare() {
                        super.onPrepare()
                    }

                    override fun onFailed(throwable: Throwable) {
                        super.onFailed(throwable)
                        AlertUtil.showToast("保存失败")
                    }

                    override fun onSuccess(path: String) {
                        super.onSuccess(path)
                        AlertUtil.showToast("已保存")
                        BitmapUtil.updatePhotoAlbum(context, File(path))
                    }

                })
            downLoadManager?.download()
        }


    }

    /**
     * Companion members are shared by every adapter instance and holder: fabulousModelLiveData
     * carries tap likes, and urlLiveData carries play taps from any feed that uses this adapter.
     */
    companion object {
        var fabulousModelLiveData: CleanLiveData<FabulousModel> = CleanLiveData()
        val urlLiveData = CleanLiveData<URLGetModel>()

    }
}
