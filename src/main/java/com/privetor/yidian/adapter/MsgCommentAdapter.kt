/*
 * Binds comment and reply notifications, each a MsgLikeModel, into RecyclerView rows.
 * onCreateViewHolder builds a FootMarkHolder, and onBindItem passes each item to that holder's
 * setData. setData fills in the avatar, name, time, badge, comment text, reply block and post
 * thumbnail, then attaches the avatar click. Each holder keeps the model it last bound, so a later
 * click on the avatar routes to that item's userId through RouteManager. setData must run before
 * any click can happen, because it is the only place the listener is attached.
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
import com.privetor.yidian.model.bean.MsgLikeModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class MsgCommentAdapter(context: Context) : BaseBindingAdapter<MsgLikeModel>(context) {

    var mContext: Context = context

    override fun getLayoutResId(): Int = R.layout.item_mine_foot_mark

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: MsgLikeModel, position: Int) {
        // The cast holds because onCreateViewHolder below only creates FootMarkHolder; a holder of
        // any other type would throw ClassCastException here.
        val viewHolder: FootMarkHolder = holder as FootMarkHolder
        val itemView = viewHolder.itemView
        viewHolder.setData(itemView, item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseBindingViewHolder {
        return FootMarkHolder(getRootView(parent))
    }

    private class FootMarkHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {

        /**
         * Assigned at the start of every setData call, before the listener is attached, so
         * onLazyClick reads the model of the row's current binding rather than one from an earlier
         * item recycled into this holder.
         */
        private lateinit var mMsgLikeModel: MsgLikeModel

        fun setData(itemView: View, pMsgLikeModel: MsgLikeModel) {

            mMsgLikeModel = pMsgLikeModel

            val iconUrl = mMsgLikeModel.userAvatar
            // A null or empty avatar path falls back to the bundled default avatar; otherwise
            // OSSUtil turns the stored path into a full URL before Glide loads it.
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(iconUrl))
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv))
            } else {
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv))
            }

            if (mMsgLikeModel.nickName != null) {
                itemView.findViewById<AppCompatTextView>(R.id.dyn_name_tv).text = mMsgLikeModel.nickName
            }
            if (mMsgLikeModel.createDate != null) {
                itemView.findViewById<AppCompatTextView>(R.id.time_tv).text =
                    DateUtil.parseSpaceDetailedTime(mMsgLikeModel.createDate)
            }

            // Both visibility states are set explicitly because RecyclerView reuses rows, and a
            // reused row would otherwise keep the previous item's badge.
            if (!TextUtils.isEmpty(mMsgLikeModel.userExpert)) {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }

            // A null or empty comment hides the text view entirely instead of leaving a blank
            // line.
            if (TextUtils.isEmpty(mMsgLikeModel.commentContent)) {
                itemView.findViewById<AppCompatTextView>(R.id.comment_tv).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.comment_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.comment_tv).text =
                    mMsgLikeModel.commentContent
            }
            // The relation icon is the same for every row; only the label beside it depends on
            // type below.
            itemView.findViewById<AppCompatImageView>(R.id.dyn_relation_iv).setImageResource(R.mipmap.ic_mine_comment)

            // Type 2 marks a reply. The block shows the signed-in user's name from UserManager,
            // then a full-width colon, then the reply text. Every other type hides the block and
            // uses the plain comment label.
            if (pMsgLikeModel.type == 2) {
                itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility =
                    View.VISIBLE
                val userModel = UserManager.getInstance().user
                itemView.findViewById<AppCompatTextView>(R.id.replay_name_tv).text =
                    "${userModel?.name}："
                itemView.findViewById<AppCompatTextView>(R.id.replay_comment_tv).text =
                    pMsgLikeModel.replyCommentContent
                itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "回复了你"
            }else {
                itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility =
                    View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "评论了"

            }

            // 2 图片动态，3 视频动态
            when (pMsgLikeModel.sourceType) {
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility =
                        View.GONE
                    // The count badge appears only for multi-image posts: a sourceNumber of 3
                    // shows "+3", while 1 or less hides it.
                    if (pMsgLikeModel.sourceNumber > 1) {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                            View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).text =
                            "+${pMsgLikeModel.sourceNumber}"
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                            View.GONE
                    }
                    Glide.with(itemView.context)
                        .load(OSSUtil.getFullUrl(pMsgLikeModel.sourceUrl))
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
                3 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                        View.GONE
                    // Video sources load sourceUrl as given, unlike image sources, which first
                    // pass through OSSUtil.getFullUrl.
                    Glide.with(itemView.context)
                        .load(pMsgLikeModel.sourceUrl)
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
                else -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility =
                        View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                        View.GONE
                    // Clearing cancels any pending load and empties the thumbnail, so a recycled
                    // row does not keep the previous item's media.
                    Glide.with(itemView.context)
                        .clear(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
            }

            // Registered only after mMsgLikeModel has been assigned, so a click can never reach an
            // uninitialized model.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {

            itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv).setOnClickListener(this)

        }

        override fun onLazyClick(v: View) {
            when(v.id) {
                // The avatar is the only view registered in setOnClick, so this is the only
                // branch. It opens the profile of the user named in the bound item.
                R.id.user_avatar_iv -> {
                    RouteManager.getInstance().toUserDetail(v.context, mMsgLikeModel.userId)
                }
            }
        }

    }
}
