/*
 * Binds SquareModel posts into question cards in a RecyclerView. Each card shows optional text
 * plus either a horizontally paged image strip (type 2) or a single video cover (type 3).
 * onCreateViewHolder builds a SquareViewHolder, onBindItem hands it the model and position, and
 * setData picks the media branch from the type. Clicks leave the adapter only through the two
 * listeners set from outside: image taps report the card position to the load-click listener, and
 * the comment icon reports it to the comment listener. Holders are recycled, so each bind clears
 * the pager's old fling and scroll listeners before attaching new ones.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.bean.BigImageInfo

import com.privetor.yidian.PriveTorApplication
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.OnCommentListener
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.listener.OnItemLoadClickListener
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.RoundCornerImageView
import com.privetor.yidian.widget.listener.RecyclerViewPageChangeListenerHelper
import com.bumptech.glide.Glide
import com.hyphenate.easeui.utils.EaseDoubleUtils

class QuestionCardStackAdapter constructor(context: Context) : BaseBindingAdapter<SquareModel>(context) {

    var mContext: Context = context
    private var onCommentListener: OnCommentListener? = null
    private var onItemLoadClickListener: OnItemLoadClickListener? = null
    var clickPosition = -1

    fun setOnCommentListener(onCommentListener: OnCommentListener) {
        this.onCommentListener = onCommentListener
    }

    fun setOnItemLoadClickListener(onItemLoadClickListener: OnItemLoadClickListener) {
        this.onItemLoadClickListener = onItemLoadClickListener
    }

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    private val layoutResId: Int = R.layout.item_card_question

    /**
     * The cast holds because onCreateViewHolder below only ever builds SquareViewHolder.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SquareModel, position: Int) {
        (holder as SquareViewHolder).setData(holder.itemView, item, position)
    }

    /**
     * Every card uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return SquareViewHolder(getRootView(parent))

    }

    companion object {
        /**
         * Because it lives in the companion object, one instance is shared by every adapter
         * instance.
         */
        val urlLiveData = CleanLiveData<URLGetModel>()
    }

    /**
     * This is an inner class so it can read the adapter's listeners. One holder is rebound to many
     * models while scrolling, so each bind has to set every view it touches again.
     */
    inner class SquareViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        lateinit var square_layout: ConstraintLayout
        private var mSquareModel: SquareModel? = null
        private var pageScrollListener: RecyclerView.OnScrollListener? = null
        var videoModel: Video? = null

        fun setData(itemView: View, squareModel: SquareModel, position: Int) {
            mSquareModel = squareModel
            setOnClick(itemView)
            // TextUtils.isEmpty treats null and "" alike, so both hide the text view rather than
            // leaving the previous card's text showing.
            if (TextUtils.isEmpty(squareModel.content)) itemView.findViewById<AppCompatTextView>(R.id.content_tv).visibility = View.GONE
            else {
                itemView.findViewById<AppCompatTextView>(R.id.content_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.content_tv).text = squareModel.content
            }
            when (squareModel.type) {
                2 -> {
                    itemView.findViewById<LinearLayout>(R.id.page_layout).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.imageLayout).visibility = View.VISIBLE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility = View.GONE
                    setImageInfos(squareModel, position)
                }
                3 -> {
                    itemView.findViewById<LinearLayout>(R.id.page_layout).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.imageLayout).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility = View.VISIBLE
                    // Only the first file feeds the video. An empty list skips the cover, size and
                    // duration setup.
                    if (squareModel.fileList.isNotEmpty()) {
                        videoModel = Video()
                        videoModel?.duration = squareModel.fileList[0].duration
                        videoModel?.videoId = squareModel.fileList[0].sourceId
                        videoModel?.coverURL = squareModel.fileList[0].sourceUrl
                        itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility = View.VISIBLE
                        setWidthHeight(squareModel.fileList[0].width, squareModel.fileList[0].height)
                        setVideoData()
                    }


                }
                else -> {
                    // Any type other than 2 or 3 hides both the image and the video blocks.
                    itemView.findViewById<ConstraintLayout>(R.id.imageLayout).visibility = View.GONE
                    itemView.findViewById<ConstraintLayout>(R.id.video_layout).visibility = View.GONE
                }
            }
        }

        private fun setImageInfos(squareModel: SquareModel, index: Int) {
            // The indicator restarts at 1 on each bind, and the total is the file count. For
            // example, 4 files show "1" and "/4".
            val total = squareModel.fileList.size.toString()
            itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = "1"
            itemView.findViewById<AppCompatTextView>(R.id.img_total_page_tv).text = "/$total"

            val imgUrls: MutableList<String> = ArrayList()
            val thumbnailUrls: MutableList<String> = ArrayList()
            val bigImageInfos: MutableList<BigImageInfo> = ArrayList()

            for (i in squareModel.fileList.indices) {
                // Each file yields URL variants: the _fill one goes to the pager, the _small one
                // to the thumbnail list, and the unsuffixed source becomes the BigImageInfo origin
                // URL.
                val bigUrl = OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl + "_fill")
                imgUrls.add(bigUrl)
                thumbnailUrls.add(OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl + "_small"))
                val imageInfo: BigImageInfo = BigImageInfo()
                imageInfo.thumbnailUrl = OSSUtil.getFullUrl(bigUrl)
                imageInfo.originUrl = OSSUtil.getFullUrl(squareModel.fileList[i].sourceUrl)
                bigImageInfos.add(imageInfo)
            }
            val snapHelper = PagerSnapHelper()
            // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has an
            // OnFlingListener. A recycled card still carries the previous bind's snap helper, so
            // the listener is cleared first.
            itemView.findViewById<RecyclerView>(R.id.dynImagePager).onFlingListener = null
            snapHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.dynImagePager))
            // This keeps the inner pager from passing its scroll to nested-scrolling parents.
            itemView.findViewById<RecyclerView>(R.id.dynImagePager).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(R.id.dynImagePager)
                    .layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val imageAdapter = DynCardImageAdapter(context)
            itemView.findViewById<RecyclerView>(R.id.dynImagePager).adapter = imageAdapter
            imageAdapter.setDataList(imgUrls)
            imageAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(holder: BaseBindingViewHolder, view: View, position: Int) {
                    // This reports the card's adapter index captured at bind time, not the tapped
                    // image's position inside the pager.
                    onItemLoadClickListener?.OnItemLoadClick(view, index)
                }

                override fun onLongItemClick(view: View, position: Int) {

                }
            })


            // Without this removal, every rebind would stack another page listener on the same
            // pager.
            pageScrollListener?.let { itemView.findViewById<RecyclerView>(R.id.dynImagePager).removeOnScrollListener(it) }
            pageScrollListener = RecyclerViewPageChangeListenerHelper(snapHelper, object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                        }

                        override fun onPageSelected(position: Int) {
                            // Pager positions are zero-based. Swiping to the third image gives
                            // position 2 and shows "3".
                            itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = (position + 1).toString()
                        }
                    })
            itemView.findViewById<RecyclerView>(R.id.dynImagePager).addOnScrollListener(pageScrollListener!!)


        }

        private fun setVideoData() {
            // Using the application context ties both requests to the app lifecycle rather than to
            // an activity. The blurred copy fills the background and the sharp copy sits in front.
            Glide.with(PriveTorApplication.getApplication()).asBitmap()
                    .load(videoModel?.coverURL)
                    .apply(GlideUtils.blurImageRequestOptions)
                    .into(itemView.findViewById<RoundCornerImageView>(R.id.groundGlassView_iv))
            Glide.with(PriveTorApplication.getApplication()).load(videoModel?.coverURL).apply(GlideUtils.imageRequestOptions)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.videoView_iv))
            // The duration is converted to Float and truncated to Long before formatting.
            if (videoModel?.duration != null) {
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).text = DateUtil.durationParse(videoModel?.duration!!.toFloat().toLong())
            } else {
                // INVISIBLE keeps the label's space in the layout, so the card does not shift
                // between videos with and without a duration.
                itemView.findViewById<AppCompatTextView>(R.id.video_duration_tv).visibility = View.INVISIBLE
            }
            itemView.findViewById<AppCompatImageView>(R.id.play_iv).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (EaseDoubleUtils.isFastDoubleClick()) return
                }
            })
        }


        private fun setWidthHeight(imageWidth: Int?, imageHeight: Int) {
            //计算控件的高
            val w = SystemUtil.getRealScreenWidth() - itemView.findViewById<ConstraintLayout>(R.id.video_layout).paddingStart - itemView.findViewById<ConstraintLayout>(R.id.video_layout).paddingEnd
            // Integer truncation of w*9/16. With w = 1080, 1080/1.777… = 607.5, which becomes 607.
            val h = (w / (16F / 9)).toInt() //如果是9:16
            var targetWidth: Int = w
            var targetHeight: Int = h
            // A null or zero width keeps the default w by h 16:9 box. A non-zero width picks a box
            // from the image ratio p = width/height, compared with w16 = w/h ≈ 1.779 and h9 = h/w
            // ≈ 0.562 for the 1080 by 607 box.
            if (imageWidth != null && imageWidth != 0) {
                //计算这张图像的宽高比，720 : 1920 = 0.375
                val imageProportion: Double = imageWidth / (imageHeight * 1.0)    /*取决于该图像*/
                val imageInverseProportion: Double = imageHeight / (imageWidth * 1.0)
                //计算这个视图框的宽高比
                val w16 = w / (h * 1.0)
                val h9 = h / (w * 1.0)

                // Wider than the box ratio fills the 16:9 box. Because truncation makes w16
                // slightly above 16/9, an exact 1920x1080 (p ≈ 1.7778) falls to the third branch
                // instead.
                if (imageProportion >= w16)   /*根据计算得来的比例比较来进行判断是按照宽度还是高度进行缩放*/
                {
                    //图片比这个视图框还细，以宽为准
                    targetHeight = h
                    targetWidth = w
                } else if (imageProportion <= h9) {
                    // Taller than 9:16 uses the box turned upright, h wide and w tall. For
                    // 720x1920, p = 0.375 ≤ 0.562, giving 607 by 1080.
                    targetHeight = w
                    targetWidth = h
                    //图片比这个视图框还粗(扁)，以高为准
                } else if (imageProportion > 1 && imageProportion <= w16) {
                    // For landscape between 1 and w16, the width stays w and the height follows
                    // the ratio. For 1920x1080, 1080 × 0.5625 = 607.5 becomes 607.
                    targetHeight = (w * imageInverseProportion).toInt()
                    targetWidth = w
                } else if (imageProportion < 1 && h9 <= imageProportion) {
                    // For portrait between h9 and 1, the height is w and the width follows the
                    // ratio. For 720x1280, p = 0.5625 just exceeds h9, giving 607 by 1080.
                    targetWidth = (imageProportion * w).toInt()
                    targetHeight = w
                } else if (imageProportion == 1.0) {
                    //正方形
                    targetWidth = w
                    targetHeight = w
                } else {
                    // A p outside every range above collapses the view to 0 by 0.
                    targetWidth = 0
                    targetHeight = 0
                }
            }
            // New params replace the view's existing ones entirely, size included.
            val layoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(targetWidth, targetHeight)
            itemView.findViewById<AppCompatImageView>(R.id.videoView_iv).layoutParams = layoutParams

        }

        override fun onClick(v: View?) {
            super.onClick(v)
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<View>(R.id.comment_iv).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.comment_iv -> {
                    // layoutPosition is read at click time, so the index reflects the card's
                    // current place even if items moved after the bind.
                    onCommentListener?.clickComment(layoutPosition)
                }
            }
        }
    }
}
