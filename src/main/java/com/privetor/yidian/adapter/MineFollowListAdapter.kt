/*
 * Shows each MineFansModel as a swipeable list row with an avatar, an expert badge, a name, a
 * signature and a follow-state button. The adapter creates a FriendViewHolder for each row and
 * passes each bind to setData. setData fills the views, lets setFollowStatus choose the button's
 * label and colours, and then attaches click listeners. Avatar and button clicks open routes using
 * the bound model's userId, while the cancel-follow button reports an adjusted position to the
 * listener given to the constructor.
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
import com.privetor.yidian.listener.OnCancelFollowListener
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.SwipeMenuView
import com.bumptech.glide.Glide

class MineFollowListAdapter(context: Context,
                            onCancelFollowListener: OnCancelFollowListener)
                            : BaseBindingAdapter<MineFansModel>(context) {

    /**
     * The click handlers in FriendViewHolder pass this context to RouteManager for navigation.
     */
    var mContext: Context = context

    var onCancelFollowListener: OnCancelFollowListener? = onCancelFollowListener

    override fun getLayoutResId(): Int = R.layout.item_mine_follow

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        // Every holder this adapter creates is a FriendViewHolder, which the cast in onBindItem
        // relies on.
        return FriendViewHolder(getRootView(parent))
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: MineFansModel, position: Int) {
        // The cast only succeeds for holders made by onCreateViewHolder above; any other holder
        // type would throw ClassCastException.
        val viewHolder: FriendViewHolder = holder as FriendViewHolder
        viewHolder.setData(viewHolder.itemView, item)
    }

    inner class FriendViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {

        /**
         * Holds the row's current model so that onLazyClick acts on the latest bound data after
         * the view is recycled.
         */
        var fansModel: MineFansModel? = null

        fun setData(itemView: View, fansModel: MineFansModel) {
            this.fansModel = fansModel
            // A null or empty avatar falls back to the bundled default image, and both branches
            // apply the same request options.
            if (!TextUtils.isEmpty(fansModel.userAvatar)) {
                Glide.with(itemView.context)
                        .load(OSSUtil.getFullUrl(fansModel.userAvatar))
                        .apply(GlideUtils.getAvatarImageRequestOptions(16))
                        .into(itemView.findViewById(R.id.avatar_iv) as AppCompatImageView)
            } else {
                Glide.with(itemView.context)
                        .load(R.mipmap.ic_default_avatar)
                        .apply(GlideUtils.getAvatarImageRequestOptions(16))
                        .into(itemView.findViewById(R.id.avatar_iv) as AppCompatImageView)
            }
            // Both branches set visibility because a recycled row keeps the badge state of its
            // previous item.
            if (!TextUtils.isEmpty(fansModel.userExpert)) {
                (itemView.findViewById(R.id.vip_logo_iv) as AppCompatImageView).visibility = View.VISIBLE
            } else {
                (itemView.findViewById(R.id.vip_logo_iv) as AppCompatImageView).visibility = View.GONE
            }
            (itemView.findViewById(R.id.user_name_tv) as AppCompatTextView).text = fansModel.name
            (itemView.findViewById(R.id.user_intro_tv) as AppCompatTextView).text = fansModel.signature
            (itemView as SwipeMenuView).setIos(false).setLeftSwipe(true)
            // This reads the fansModel field assigned at the top of setData, so it must run after
            // that assignment.
            setFollowStatus()
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            (itemView.findViewById(R.id.say_hi_tv) as AppCompatTextView).setOnClickListener(this)
            (itemView.findViewById(R.id.cancel_follow_btn) as AppCompatTextView).setOnClickListener(this)
            (itemView.findViewById(R.id.avatar_iv) as AppCompatImageView).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.avatar_iv -> {
                    // The !! throws NullPointerException if userId is null or no item has been
                    // bound yet.
                    RouteManager.instance.toUserDetail(mContext, fansModel?.userId!!)
                }
                R.id.cancel_follow_btn -> {
                    // The listener gets layoutPosition minus one, so the row at layoutPosition 2
                    // reports 1.
                    onCancelFollowListener?.cancelFollow(layoutPosition - 1)
                }
                R.id.say_hi_tv -> {
                    // Both userId and name must be non-null, or the !! operators throw.
                    RouteManager.instance.toChatActivity(mContext, fansModel?.userId!!, fansModel?.name!!)
                }
            }
        }

        private fun setFollowStatus() {
            // With followStatus 1, the label depends on whether fansStatus is also 1, and the
            // button gets one background and colour. Any other followStatus, or no model, gives
            // the third label with a different colour and background.
            if (fansModel != null && fansModel!!.followStatus == 1) {
                if (fansModel != null && fansModel!!.fansStatus == 1) {
                    (itemView.findViewById(R.id.say_hi_tv) as AppCompatTextView).text = "发消息"
                } else {
                    (itemView.findViewById(R.id.say_hi_tv) as AppCompatTextView).text = "打招呼"
                }
                (itemView.findViewById(R.id.say_hi_tv) as AppCompatTextView).background = itemView.resources.getDrawable(R.drawable.draw_16_fd_bg)
                (itemView.findViewById(R.id.say_hi_tv) as AppCompatTextView).setTextColor(itemView.resources.getColor(R.color.color_1E1F2E))
            } else {
                (itemView.findViewById(R.id.say_hi_tv) as AppCompatTextView).text = "关注TA"
                (itemView.findViewById(R.id.say_hi_tv) as AppCompatTextView).setTextColor(itemView.resources.getColor(R.color.color_FF9E00))
                (itemView.findViewById(R.id.say_hi_tv) as AppCompatTextView).background = itemView.resources.getDrawable(R.drawable.draw_16_f4_bg)
            }
        }
    }
}
