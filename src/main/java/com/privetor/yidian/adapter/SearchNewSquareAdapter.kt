/*
 * Feeds search-result dynamics into SquareDynViewHolder, the shared row logic, by supplying
 * picture URLs, layout managers, adapters and listeners. Each row action first stores
 * layoutPosition in clickPosition and only then publishes a model to a companion LiveData, so an
 * observer that reads clickPosition on delivery sees the row acted on. Likes use postValue and
 * arrive later. The more menu and the super like set the value at once, on the main thread. The
 * companion values are static, so every instance publishes into the same four streams.
 */
package com.privetor.yidian.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.view.listener.OnBigImageLongClickListener
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.ExpandGestureDetectorListener
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.manager.layout.FastScrollLinearLayoutManager
import com.privetor.yidian.manager.like.LikeUtil
import com.privetor.yidian.model.bean.FabulousModel
import com.privetor.yidian.model.bean.Label
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.bean.SuperFabulousModel
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.SearchDynOperationModel
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.SystemUtil
import com.privetor.yidian.util.ToolsUtil
import com.google.android.flexbox.FlexboxLayout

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

    inner class SquareViewHolder(itemView: View) : SquareDynViewHolder(itemView, context) {

        val adapter: SearchNewSquareAdapter
            get() = this@SearchNewSquareAdapter

        /**
         * Resets every row part on each bind, because the holder is rebound to other dynamics.
         */
        fun setData(itemView: View, squareModel: SquareModel) {
            itemView.findViewById<AppCompatTextView>(R.id.commentNumTv).text = squareModel.comment.toString() + "条评论"
            itemView.findViewById<AppCompatImageView>(R.id.more_iv).setImageResource(R.mipmap.ic_v_more)
            // The more menu is for other people's dynamics.
            itemView.findViewById<AppCompatImageView>(R.id.more_iv).visibility =
                if (squareModel.userId == UserManager.getInstance().getUser()?.userId) View.GONE else View.VISIBLE
            // The expert, hot and recommend markers are never shown in search results.
            itemView.findViewById<LinearLayout>(R.id.expert_layout).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.hot_layout).visibility = View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.recommend_iv).visibility = View.GONE
            // setDynData returns a view or null, and that view's height is set to the real screen
            // width, for example 1080 px on a screen 1080 px wide.
            setDynData(itemView, squareModel, itemView.findViewById(R.id.location_layout))?.let {
                it.layoutParams = it.layoutParams.apply { height = SystemUtil.getRealScreenWidth() }
            }
        }

        // Pictures up to 10000 px a side have styled variants; larger ones are used as they are.
        override fun imageUrl(file: Source): String = if (file.width <= 10000 && file.height <= 10000) {
            // A thumb of 1 takes the _fill style and any other value takes _single. For example, a
            // 4000 x 3000 picture with thumb 0 loads sourceUrl + "_single".
            OSSUtil.getFullUrl(file.sourceUrl + if (file.thumb == 1) "_fill" else "_single")
        } else {
            // When either side is over 10000 px, for example 12000 x 800, the stored file loads
            // with no style suffix.
            OSSUtil.getFullUrl(file.sourceUrl)
        }

        /**
         * Files with a thumb of 1 use the _small style. All others are resized to 100 x 100 bounds
         * by the OSS x-oss-process parameter when fetched.
         */
        override fun thumbUrl(file: Source): String =
            if (file.thumb == 1) OSSUtil.getFullUrl(file.sourceUrl + "_small")
            else OSSUtil.getFullUrl(file.sourceUrl + "?x-oss-process=image/resize,w_100,h_100")

        override fun horizontalLayoutManager(): RecyclerView.LayoutManager =
            FastScrollLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        override fun newImageAdapter(): BaseBindingAdapter<String> = DynImageAdapter(context)

        override fun setImageClickListener(
            imageAdapter: BaseBindingAdapter<String>,
            thumbAdapter: ThumbDynImageAdapter,
            mediaList: ArrayList<Any?>
        ) {
            // Only the main picture adapter gets a listener here; unlike in CardStackAdapter, this
            // method gives the thumbnails none.
            imageAdapter.setOnItemClickListener(SquareViewHolderImageItemClickListener(this, thumbAdapter, mediaList))
        }

        override fun imagePageChangeListener(thumbAdapter: ThumbDynImageAdapter) =
            SquareViewHolderThumbPageChangeListener(this, thumbAdapter)

        /**
         * The cast is unchecked, so the list is reused as ArrayList<Any?> without checking its
         * elements.
         */
        @Suppress("UNCHECKED_CAST")
        override fun bigImageLongClickListener(mediaList: ArrayList<*>): OnBigImageLongClickListener =
            SquareViewHolderBigImageLongClickListener(this, mediaList as ArrayList<Any?>)

        override fun bigImagePageChangeListener(thumbAdapter: ThumbDynImageAdapter) =
            SquareViewHolderBigImagePageChangeListener(this, thumbAdapter)

        override fun videoClickListener(): View.OnClickListener = SquareViewHolderVideoClickListener(this)

        // The particles of a super like last until the finger lifts.
        override fun fabulousTouchListener(itemView: View) = SquareViewHolderGestureListener(this, itemView, context,
            object : ExpandGestureDetectorListener.onLongTouchListener {
                // clickPosition is set before the value, and the value is set synchronously, so
                // this must run on the main thread.
                override fun onLongTouchStart(v: View) {
                    clickPosition = layoutPosition
                    superFabulousModelLiveData.value =
                        SuperFabulousModel(mSquareModel.dynamicId, mSquareModel.good, mSquareModel.goodStatus)
                    // onLongTouchEnd cancels the effect kept in ps.
                    ps = LikeUtil.superLike(context as Activity, itemView.findViewById(R.id.fabulous_iv))
                }

                override fun onLongTouchEnd(v: View) {
                    // Cancels 100 ms after the finger lifts; Handler() posts to the looper of the
                    // thread that calls this.
                    Handler().postDelayed({ ps?.cancel() }, 100)
                }
            })

        override fun labelParent(labelBox: FlexboxLayout): ViewGroup? = null

        override fun labelClickListener(label: Label): View.OnClickListener = SquareViewHolderAddViewListener(this, label)

        override fun setOnClick(itemView: View) {
            super.setOnClick(itemView)
            // These four views join the ones registered by super.setOnClick, and all of them route
            // to onLazyClick.
            for (id in intArrayOf(R.id.comment_layout, R.id.comment_edit, R.id.content_tv, R.id.more_iv)) {
                itemView.findViewById<View>(id).setOnClickListener(this)
            }
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                // Opening from the text passes false as the last argument, and opening from the
                // comment area passes true.
                R.id.content_tv ->
                    RouteManager.instance.toActDynDetails(context, mSquareModel.dynamicId, mSquareModel, false)
                R.id.comment_edit, R.id.comment_layout ->
                    RouteManager.instance.toActDynDetails(context, mSquareModel.dynamicId, mSquareModel, true)
                R.id.fabulous_iv -> {
                    // A tap inside ToolsUtil's double-click window returns before clickPosition or
                    // any value changes.
                    if (ToolsUtil.isFastDoubleClick()) return
                    clickPosition = layoutPosition
                    // postValue hands the model to the main thread later, and if several posts
                    // come before delivery, only the last one reaches observers.
                    fabulousModelLiveData.postValue(
                        FabulousModel(mSquareModel.dynamicId, mSquareModel.good, mSquareModel.goodStatus)
                    )
                    AnimationsUtil().animationHeartScale(v, 1.0f, 0.8f)
                }
                R.id.more_iv -> {
                    clickPosition = layoutPosition
                    // The model carries only the position, which equals clickPosition.
                    dynOperationLiveData.value = SearchDynOperationModel(clickPosition)
                }
                else -> super.onLazyClick(v)
            }
        }
    }

    /**
     * Shared by every instance: SearchActivity observes them.
     */
    companion object {
        /**
         * These are static, so a value set here reaches observers registered through any instance
         * and outlives each adapter.
         */
        val dynOperationLiveData = CleanLiveData<SearchDynOperationModel>()
        val fabulousModelLiveData = CleanLiveData<FabulousModel>()
        val superFabulousModelLiveData = CleanLiveData<SuperFabulousModel>()
        val urlLiveData = CleanLiveData<URLGetModel>()
    }
}
