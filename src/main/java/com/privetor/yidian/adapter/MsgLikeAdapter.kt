/*
 * Fills item_mine_foot_mark rows in a RecyclerView from a list of MsgLikeModel entries. The
 * adapter builds one holder type, and each bind passes the row view and its model to the holder's
 * setData. setData fills the avatar, name, expert badge, time, relation icon and label, an
 * optional reply row and a source thumbnail. Each view whose visibility varies is set in every
 * branch, because rows are reused. The model is stored before the avatar click is registered, so
 * onLazyClick can open that user's detail screen.
 */
package com.privetor.yidian.adapter

import android.annotation.SuppressLint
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

class MsgLikeAdapter(context: Context) : BaseBindingAdapter<MsgLikeModel>(context) {
    var mContext : Context = context


    /**
     * Every row uses this layout, and MsgShareAdapter uses it too, so the view ids looked up below
     * must exist in it.
     */
    override fun getLayoutResId(): Int {
        return R.layout.item_mine_foot_mark
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns FootMarkHolder, and
     * holder.itemView is passed so that views are looked up inside the row being bound.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: MsgLikeModel, position : Int) {
        (holder as MsgLikeAdapter.FootMarkHolder).setData(holder.itemView,item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return FootMarkHolder(this.getRootView(parent))
    }

    private class FootMarkHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        /**
         * Assigned first in each setData and read later by onLazyClick, so a click always acts on
         * the model last bound to this row.
         */
        private lateinit var mMsgLikeModel : MsgLikeModel
        @SuppressLint("SetTextI18n")
        fun setData(itemView: View, mMsgLikeModel: MsgLikeModel) {
            this.mMsgLikeModel = mMsgLikeModel
            // A null or empty avatar path falls back to the bundled default avatar, and a present
            // one is expanded by OSSUtil.getFullUrl before loading. Both branches use the same
            // avatar request options.
            if(!TextUtils.isEmpty(mMsgLikeModel.userAvatar)) {
                Glide.with(itemView.context).load(OSSUtil.getFullUrl(mMsgLikeModel.userAvatar)).apply(GlideUtils.getAvatarImageRequestOptions(16)).into(itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv))
            } else {
                Glide.with(itemView.context).load(R.mipmap.ic_default_avatar).apply(GlideUtils.getAvatarImageRequestOptions(16)).into(itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv))
            }
            mMsgLikeModel.nickName?.let { itemView.findViewById<AppCompatTextView>(R.id.dyn_name_tv).text = it }
            // The badge shows for any non-empty userExpert and is hidden otherwise, so a reused
            // row never keeps a badge from its previous item.
            if(!TextUtils.isEmpty(mMsgLikeModel.userExpert)) {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }
            // This adapter never shows comment_tv, so it is hidden on every bind.
            itemView.findViewById<AppCompatTextView>(R.id.comment_tv).visibility =View.GONE
            mMsgLikeModel.createDate?.let {
                itemView.findViewById<AppCompatTextView>(R.id.time_tv).text = DateUtil.parseSpaceDetailedTime(it)
            }
            itemView.findViewById<AppCompatImageView>(R.id.dyn_relation_iv).setImageResource(R.mipmap.ic_mine_like)
            // type 2: the like was on one of the current user's comments
            if (mMsgLikeModel.type == 2) {
                // The reply row shows the current user's name from UserManager, then a full-width
                // colon, then the liked comment's text. A fixed label replaces the goodType-based
                // one.
                itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.replay_name_tv).text = UserManager.instance.user?.name + "："
                itemView.findViewById<AppCompatTextView>(R.id.replay_comment_tv).text = mMsgLikeModel.commentContent
                itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "Biu~了一下你的评论"
            } else {
                // For any type other than 2, the reply row is hidden. goodType 1 selects one fixed
                // label, and every other goodType value selects the other.
                itemView.findViewById<LinearLayout>(R.id.replayLayout).visibility =View.GONE
                if(mMsgLikeModel.goodType == 1) {
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "点亮了"
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "爆赞了"
                }
            }

            // 2: image source with a count badge, 3: video source with a play icon
            when (mMsgLikeModel.sourceType) {
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.GONE
                    // The badge counts extra images: a sourceNumber of 3 shows "+3", while 1 or 0
                    // hides it.
                    if (mMsgLikeModel.sourceNumber > 1) {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).text = "+" + mMsgLikeModel.sourceNumber
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    }
                    Glide.with(itemView.context).load(OSSUtil.getFullUrl(mMsgLikeModel.sourceUrl)).apply(GlideUtils.getImageRequestOptions(4)).into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
                3 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    Glide.with(itemView.context).load(mMsgLikeModel.sourceUrl).apply(GlideUtils.getImageRequestOptions(4)).into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
                else -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    // Other source types get no thumbnail. Clearing the Glide target cancels any
                    // load started for this reused row's previous item and empties the view.
                    Glide.with(itemView.context).clear(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
            }
            // The listener is attached only after mMsgLikeModel is set above, so onLazyClick never
            // reads the lateinit field before it is initialised.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            // Only the avatar gets a listener, and the holder itself is that listener, so its
            // clicks reach onLazyClick.
            itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv).setOnClickListener (this)
        }

        override fun onLazyClick(v: View) {
            // Dispatch is by view id, and any id other than the avatar is ignored. An avatar click
            // opens the detail screen for the userId of the last bound model.
            when (v.id) {
                R.id.user_avatar_iv -> {
                    RouteManager.instance.toUserDetail(v.context!!, mMsgLikeModel.userId)
                }
            }
        }
    }


}
