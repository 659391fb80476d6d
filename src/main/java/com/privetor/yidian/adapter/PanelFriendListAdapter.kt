/*
 * Binds friend entries to rows of the item_search_user layout. Each row shows an avatar, an
 * optional expert badge and a name, and tapping the avatar or the name opens that user's detail
 * page. The adapter creates one UserViewHolder per row and hands each bound item to setData.
 * setData stores the item on the holder, fills the views and registers the holder as the click
 * listener. onLazyClick then reads the stored item, so a recycled row navigates to the user it was
 * bound to most recently.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.PanelFriendModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class PanelFriendListAdapter(context: Context) : BaseBindingAdapter<PanelFriendModel>(context) {
    var mContext = context

    override fun getLayoutResId(): Int {
        return R.layout.item_search_user
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: PanelFriendModel, position: Int) {
        (holder as UserViewHolder).setData(holder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return UserViewHolder(getRootView(parent))
    }

    /**
     * The holder is itself the click listener for its avatar and name views, so one instance
     * serves both targets and tells them apart by view id.
     */
    inner class UserViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener{
        private var userModel: PanelFriendModel? = null

        /**
         * Both ids lead to the same destination. The user id comes from the model kept by setData,
         * not from the tapped view.
         */
        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.user_avatar_iv -> {
                    RouteManager.getInstance().toUserDetail(v.context,userModel!!.userId)
                }
                R.id.user_name_tv -> {
                    RouteManager.getInstance().toUserDetail(v.context,userModel!!.userId)
                }
            }
        }

        fun setData(itemView: View, userModel: PanelFriendModel) {
            this.userModel = userModel
            // A null or empty avatar path falls back to the bundled default image; otherwise the
            // stored path goes through OSSUtil.getFullUrl before loading. Both branches use the
            // same avatar request options with 16, so default and real avatars render alike.
            if (!userModel.userAvatar.isNullOrEmpty()) {
                Glide.with(itemView.context)
                        .load(OSSUtil.getFullUrl(userModel.userAvatar))
                        .apply(GlideUtils.getAvatarImageRequestOptions(16))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv))
            } else {
                Glide.with(itemView.context)
                        .load(R.mipmap.ic_default_avatar)
                        .apply(GlideUtils.getAvatarImageRequestOptions(16))
                        .into(itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv))
            }
            // Any non-empty userExpert shows the badge and null or empty hides it. Both branches
            // set visibility, so a recycled row does not keep the previous user's badge.
            if (!userModel.userExpert.isNullOrEmpty()){
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text = userModel.name
            // Listeners are set again on every bind, and each call replaces the earlier
            // registration with this same holder.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv).setOnClickListener(this)
        }
    }
}
