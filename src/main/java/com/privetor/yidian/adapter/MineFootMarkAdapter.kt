/*
 * Binds a list of footprint records to rows of the item_mine_foot_mark layout. Each row's avatar,
 * name and expert badge come from the user held by UserManager, not from the record. The record
 * supplies the time, the comment text, an action icon and label picked by footType, and a media
 * thumbnail picked by sourceType. The base adapter calls onCreateViewHolder to build a
 * FootMarkHolder, then onBindItem, which hands the row view and record to FootMarkHolder.setData.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.bean.FootMarkModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

/**
 * Adapter over FootMarkModel items; the base class receives the context and reads the row layout
 * through getLayoutResId.
 */
class MineFootMarkAdapter(context: Context) :
    BaseBindingAdapter<FootMarkModel>(context) {
    /**
     * Assigned from the constructor argument in the init block below.
     */
    var mContext: Context

    /**
     * Row layout id, returned by getLayoutResId.
     */
    private val layoutResId: Int = R.layout.item_mine_foot_mark


    init {
        mContext = context
    }

    /**
     * The cast holds only because onCreateViewHolder always returns a FootMarkHolder; any other
     * holder type would throw ClassCastException here.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: FootMarkModel, position: Int) {
        (holder as FootMarkHolder).setData(holder.itemView, item)
    }

    /**
     * Wraps the root view from getRootView(parent) in a FootMarkHolder, which is the type
     * onBindItem casts to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return FootMarkHolder(getRootView(parent))
    }

    /**
     * Holder that fills one row. It takes the row view as a parameter in setData rather than
     * caching child views, so every bind repeats the findViewById lookups.
     */
    private class FootMarkHolder(itemView: View) :
        BaseBindingViewHolder(itemView), OnLazyClickListener {
        /**
         * Holds the most recently bound record and is replaced on each setData call.
         */
        private var mFootMarkModel: FootMarkModel? = null
        /**
         * Holders are recycled, so each view's visibility is set explicitly in both branches;
         * otherwise a row would keep the state left by the record it showed before.
         */
        fun setData(itemView: View, model: FootMarkModel) {
            mFootMarkModel = model
            // TextUtils.isEmpty returns true for null, so a missing user or a null or empty avatar
            // falls through to the default avatar image.
            if (!TextUtils.isEmpty(UserManager.getInstance().user?.avatar)) {
                Glide.with(itemView.context).load(OSSUtil.getFullUrl(UserManager.getInstance().user?.avatar))
                    .apply(GlideUtils.getAvatarImageRequestOptions(16)).into(
                        itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv)
                    )
            } else {
                Glide.with(itemView.context).load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16)).into(
                        itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv)
                    )
            }
            // The badge depends only on whether userExpert is non-null, not on its contents.
            if (UserManager.getInstance().user?.userExpert != null) {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.dyn_name_tv).text = UserManager.getInstance().user?.name
            // The raw createDate is formatted through DateUtil.parseSpaceDetailedTime before
            // display.
            itemView.findViewById<AppCompatTextView>(R.id.time_tv).text =
                DateUtil.parseSpaceDetailedTime(model.createDate)
            // An empty or null commentContent hides the comment line entirely instead of showing a
            // blank line.
            if (TextUtils.isEmpty(model.commentContent)) {
                itemView.findViewById<AppCompatTextView>(R.id.comment_tv).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.comment_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.comment_tv).text = model.commentContent
            }

            // Picks the action icon and label by footType. Branches 6 and 7 show the reply block,
            // filling it with replyUserName plus a full-width colon and with commentContentNew; a
            // reply name "Lee" is shown as "Lee：". Every other listed branch hides the reply
            // block.
            when (model.footType) {
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_relation_iv)
                        .setImageResource(R.mipmap.ic_mine_favor)
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "我收藏了"
                    itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility = View.GONE
                }
                1 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_relation_iv)
                        .setImageResource(R.mipmap.ic_mine_like)
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "我点亮了"
                    itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility = View.GONE
                }
                6 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_relation_iv)
                        .setImageResource(R.mipmap.ic_mine_like)
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "我Biu了此评论"
                    itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.replay_name_tv).text =
                        model.replyUserName + "："
                    itemView.findViewById<AppCompatTextView>(R.id.replay_comment_tv).text =
                        model.commentContentNew
                }
                8 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_relation_iv)
                        .setImageResource(R.mipmap.ic_mine_like)
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "我爆赞了"
                    itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility = View.GONE
                }
                3 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_relation_iv)
                        .setImageResource(R.mipmap.ic_mine_share)
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "我转发了"
                    itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility = View.GONE
                }
                4 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_relation_iv)
                        .setImageResource(R.mipmap.ic_mine_comment)
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "我评论了"
                    itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility = View.GONE
                }
                7 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_relation_iv)
                        .setImageResource(R.mipmap.ic_mine_comment)
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "回复了此评论"
                    itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.replay_name_tv).text =
                        model.replyUserName + "："
                    itemView.findViewById<AppCompatTextView>(R.id.replay_comment_tv).text =
                        model.commentContentNew
                }
            }
            // Picks the thumbnail treatment by sourceType: 2 shows an image with a count badge, 3
            // shows a play overlay, and any other value shows neither.
            when (model.sourceType) {
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.GONE
                    // The badge appears only for more than one item: a sourceNumber of 3 shows
                    // "+3", while 1 or 0 hides it.
                    if (model.sourceNumber > 1) {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).text =
                            "+" + model.sourceNumber.toString()
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    }
                    // The stored URL is expanded with OSSUtil.getFullUrl before loading.
                    Glide.with(itemView.context).load(OSSUtil.getFullUrl(model.dynamicSourceUrl))
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
                3 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    // Unlike the sourceType 2 branch, the URL is passed to Glide as stored,
                    // without OSSUtil.getFullUrl.
                    Glide.with(itemView.context).load(model.dynamicSourceUrl).apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
                else -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    // Clearing the target cancels any pending load and removes the image, so a
                    // recycled row does not keep the previous record's thumbnail.
                    Glide.with(itemView.context).clear(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
            }
            // Runs after every field is bound, with the same row view that setData received.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {}

        override fun onLazyClick(v: View) {}
    }

    /**
     * Supplies the row layout to the base adapter.
     */
    override fun getLayoutResId(): Int {
        return layoutResId
    }
}
