/*
 * Binds new-post notifications, each a MsgLikeModel, into RecyclerView rows built from
 * item_msg_follow. onCreateViewHolder builds a FootMarkHolder, and onBindItem hands each item to
 * its setData. setData fills in the avatar, name, time, badge, a fixed relation label and the post
 * thumbnail, then attaches the avatar click. The holder keeps the last bound model so the click
 * opens that item's user detail through RouteManager.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.MsgLikeModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.DateUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class MsgFollowAdapter(context: Context) : BaseBindingAdapter<MsgLikeModel>(context) {

    var mContext: Context = context

    override fun getLayoutResId(): Int = R.layout.item_msg_follow

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: MsgLikeModel, position: Int) {
        // Safe only because onCreateViewHolder below creates nothing but FootMarkHolder; any other
        // holder type would throw ClassCastException.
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

    private class FootMarkHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {

        /**
         * Set at the start of every setData call, before the listener is attached, so onLazyClick
         * routes to the user of the row's current binding even after the holder has been recycled.
         */
        private lateinit var mMsgLikeModel: MsgLikeModel

        fun setData(itemView: View, pMsgLikeModel: MsgLikeModel) {

            mMsgLikeModel = pMsgLikeModel

            val iconUrl = mMsgLikeModel.userAvatar
            // A null or empty avatar path loads the bundled default avatar; otherwise OSSUtil
            // expands the stored path into a full URL.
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

            // 名字
            if(mMsgLikeModel.nickName != null) {
                itemView.findViewById<AppCompatTextView>(R.id.dyn_name_tv).text = mMsgLikeModel.nickName
            }

            // 时间
            if(mMsgLikeModel.createDate != null) {
                itemView.findViewById<AppCompatTextView>(R.id.time_tv).text = DateUtil.parseSpaceDetailedTime(mMsgLikeModel.createDate)
            }

            // 认证标识
            if (!TextUtils.isEmpty(mMsgLikeModel.userExpert)) {
                // Both branches set visibility because RecyclerView reuses rows, and a reused row
                // would otherwise keep the previous item's badge.
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }

            // 关系文案
            itemView.findViewById<AppCompatTextView>(R.id.dyn_relation_tv).text = "发布了新动态"

            // 2 图片动态，3 视频动态
            when(pMsgLikeModel.sourceType) {
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.GONE
                    // Only multi-image posts get the count badge: a sourceNumber of 5 shows "+5",
                    // and 1 or less hides it.
                    if(pMsgLikeModel.sourceNumber > 1) {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).text = "+${pMsgLikeModel.sourceNumber}"
                    }else {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    }
                    Glide.with(itemView.context)
                        .load(OSSUtil.getFullUrl(pMsgLikeModel.sourceUrl))
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
                3 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    // Video sources load sourceUrl unchanged, while image sources pass through
                    // OSSUtil.getFullUrl first.
                    Glide.with(itemView.context)
                        .load(pMsgLikeModel.sourceUrl)
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
                else -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility = View.GONE
                    // Clearing cancels any pending load and empties the thumbnail, so a recycled
                    // row never shows the previous item's media.
                    Glide.with(itemView.context).clear(itemView.findViewById<AppCompatImageView>(R.id.dyn_iv))
                }
            }

            // Attached only after mMsgLikeModel is assigned, so onLazyClick cannot see an
            // uninitialized model.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {

            itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv).setOnClickListener(this)

        }

        override fun onLazyClick(v: View) {
            when(v.id) {
                R.id.user_avatar_iv -> {
                    // Only the avatar is registered for clicks. It opens the detail page of the
                    // user in the bound item.
                    RouteManager.getInstance().toUserDetail(v.context, mMsgLikeModel.userId)
                }
            }
        }

    }
}
