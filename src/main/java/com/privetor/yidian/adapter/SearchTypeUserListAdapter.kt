/*
 * Binds SearchUserModel items into rows showing an avatar, a badge, a name and an intro text.
 * onCreateViewHolder wraps the view from getRootView(parent) in a UserViewHolder, and onBindItem
 * casts the holder back and passes it the row's itemView and item. setData picks the avatar source
 * and toggles the badge from the model. It then fills both text views and calls setOnClick, which
 * attaches nothing, so these rows have no click handling.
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
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class SearchTypeUserListAdapter(var mContext: Context) : BaseBindingAdapter<SearchUserModel>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return UserViewHolder(getRootView(parent))
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_search_type_user
    }

    /**
     * The cast holds only because onCreateViewHolder returns a UserViewHolder for every viewType.
     * Any other holder type here would throw ClassCastException.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: SearchUserModel, position: Int) {
        (holder as UserViewHolder).setData(holder.itemView, item)
    }

    inner class UserViewHolder constructor(itemView: View) : BaseBindingViewHolder(itemView) {

        fun setData(itemView: View, userModel: SearchUserModel) {
            // TextUtils.isEmpty is true for both null and "", so either case falls through to the
            // bundled default avatar. OSSUtil.getFullUrl is called only with a non-empty image
            // value.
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
            // Both branches set visibility explicitly because recycled rows keep their old state.
            // Setting only VISIBLE would leave the badge showing on a later row whose userExpert
            // is null.
            if (null != userModel.userExpert) {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.vip_logo_iv).visibility = View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.user_name_tv).text = userModel.name
            itemView.findViewById<AppCompatTextView>(R.id.user_intro_tv).text = userModel.content
            // setOnClick is empty in this holder, so no listeners are attached to the row.
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
        }

    }
}
