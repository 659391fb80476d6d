package com.privetor.yidian.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.OnDynCommentListener
import com.privetor.yidian.listener.OnFabulousListener
import com.privetor.yidian.listener.OnLoadVideoUrlListener
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.ToolsUtil
import com.google.android.flexbox.FlexboxLayout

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

    inner class SquareViewHolder(itemView: View) : SquareDynViewHolder(itemView, context) {

        val adapter: CardStackAdapter
            get() = this@CardStackAdapter

        fun setData(itemView: View, squareModel: SquareModel) {
            if (fabulousIv == null) {
                fabulousIv = itemView.findViewById(R.id.fabulous_iv)
            }
            val shown = setDynData(itemView, squareModel, itemView.findViewById(R.id.location_tv))
            setComment(squareModel, itemView)
            // A single picture needs no thumbnails.
            itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).visibility =
                if (shown?.id == R.id.imageLayout && squareModel.fileList.size > 1) View.VISIBLE else View.GONE
        }

        override fun imageUrl(file: Source): String = OSSUtil.getFullUrl(file.sourceUrl + "_fill")

        override fun thumbUrl(file: Source): String = OSSUtil.getFullUrl(file.sourceUrl + "_small")

        override fun horizontalLayoutManager(): RecyclerView.LayoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        override fun newImageAdapter(): BaseBindingAdapter<String> = DynCardImageAdapter(context)

        override fun setImageClickListener(
            imageAdapter: BaseBindingAdapter<String>,
            thumbAdapter: ThumbDynImageAdapter,
            mediaList: ArrayList<Any?>
        ) {
            val itemClickListener = ImageItemClickListener(this, thumbAdapter, mediaList)
            imageAdapter.setOnItemClickListener(itemClickListener)
            thumbAdapter.setOnItemClickListener(itemClickListener)
        }

        override fun imagePageChangeListener(thumbAdapter: ThumbDynImageAdapter) = ImagePageChangeListener(this, thumbAdapter)

        override fun bigImageLongClickListener(mediaList: ArrayList<*>) = BigImageLongClickListener(this, mediaList)

        override fun bigImagePageChangeListener(thumbAdapter: ThumbDynImageAdapter) =
            BigImagePageChangeListener(this, thumbAdapter)

        override fun videoClickListener() = VideoClickListener(this)

        override fun fabulousTouchListener(itemView: View) =
            ExpandTouchListener(this, itemView, context, FabulousTouchListener(this, itemView))

        override fun labelParent(labelBox: FlexboxLayout): ViewGroup? = labelBox

        override fun labelClickListener(label: Label) = View.OnClickListener {
            RouteManager.instance.toActLabelDetail(context, label.name, label.labelId, label.type)
        }

        override fun setOnClick(itemView: View) {
            super.setOnClick(itemView)
            itemView.findViewById<View>(R.id.commentNumTv).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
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
                else -> super.onLazyClick(v)
            }
        }

        fun setComment(squareModel: SquareModel, itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.commentNumTv).text = squareModel.comment.toString() + "条评论"
        }
    }

    companion object {
        /**
         * A video play tap on any card: the video and the view it was tapped on.
         */
        val urlLiveData = CleanLiveData<URLGetModel>()
    }
}
