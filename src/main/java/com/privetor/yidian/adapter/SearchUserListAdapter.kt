/*
 * Binds SearchUserModel items into rows with an avatar, a badge and a name. Tapping the avatar or
 * the name opens that user's detail screen. Each UserViewHolder keeps the item it last bound in
 * mModel, because the click callback receives only the View. setData stores the model first, then
 * fills the views, then registers the holder itself as the click listener. onLazyClick then reads
 * mModel.userId and hands it to RouteManager.toUserDetail.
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
import com.privetor.yidian.model.bean.SearchUserModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.router.RouteManager
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class SearchUserListAdapter(var mContext: Context) : BaseBindingAdapter<SearchUserModel>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return UserViewHolder(getRootView(parent))
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_search_user
    }

    /**
     * The cast relies on onCreateViewHolder producing a UserViewHolder for every viewType.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SearchUserModel, position: Int) {
        (holder as UserViewHolder).setData(holder.itemView, item)
    }

    inner class UserViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        /**
         * This is replaced on every bind as the holder is recycled. A click therefore always
         * refers to the item currently shown in this row.
         */
        private var mModel: SearchUserModel? = null
        fun setData(itemView: View, userModel: SearchUserModel) {
            // This assignment must come before setOnClick. Otherwise a click could route to the
            // previously bound user.
            mModel = userModel
            // An empty or null image loads the bundled default avatar instead of building a remote
            // URL.
            if (!TextUtils.isEmpty(userModel.image)) {
                Glide.with(itemView.context)
                    .load(OSSUtil.getFullUrl(userModel.image))
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<View>(R.id.user_avatar_iv) as AppCompatImageView)
            } else {
                Glide.with(itemView.context)
                    .load(R.mipmap.ic_default_avatar)
                    .apply(GlideUtils.getAvatarImageRequestOptions(16))
                    .into(itemView.findViewById<View>(R.id.user_avatar_iv) as AppCompatImageView)
            }
            // Both states are set because recycled views keep the badge visibility from their
            // previous item.
            if (userModel.userExpert != null) {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text = userModel.name
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            // Both views share this holder as their listener. Because setOnClickListener replaces
            // any earlier listener, re-binding does not stack handlers.
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.user_avatar_iv).setOnClickListener(this)
        }

        override fun onLazyClick(v: View) {
            // Only the avatar and name ids are handled, and clicks from any other view are
            // ignored. The `!!` requires a bound model with a non-null userId; if either is null,
            // a NullPointerException is thrown before routing.
            when (v.id) {
                R.id.user_avatar_iv, R.id.user_name_tv -> {
                    RouteManager.instance.toUserDetail(itemView.context, mModel?.userId!!)
                }
            }
        }


    }
}
