/*
 * Binds a list of avatar strings into layout_circle_avatar items, each being one circle_avatar_iv
 * image. A non-empty string is loaded from the full URL built by OSSUtil. An empty string shows
 * the default avatar mipmap. Both paths use the same avatar request options with the argument 12,
 * so every avatar is styled alike. The holder's setOnClick has an empty body.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.layout_circle_avatar.view.*

class CircleMemberAvatarAdapter(context: Context) : BaseBindingAdapter<String>(context){
    var mContext: Context = context
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    private val layoutResId = R.layout.layout_circle_avatar
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: String, position: Int) {
        // The cast holds because onCreateViewHolder only returns CircleViewHolder.
        val circleHolder = holder as CircleViewHolder
        val view = holder.itemView
        circleHolder.setData(view, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        val view = getRootView(parent)
        return CircleViewHolder(view)
    }
    inner class CircleViewHolder(itemView: View) : BaseBindingViewHolder(itemView) {
        fun setData(itemView: View,avatar: String) {
            // An empty string falls to the else branch. Since the item type is non-null String,
            // null cannot reach this check.
            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(itemView.context).load(OSSUtil.getFullUrl(avatar))
                        .apply(GlideUtils.getAvatarImageRequestOptions(12))
                        .into(itemView.circle_avatar_iv)
            } else {
                // Loading the placeholder through Glide, and not setting it on the view directly,
                // also replaces a request still pending on a recycled view.
                Glide.with(itemView.context).load(R.mipmap.ic_default_avatar)
                        .apply(GlideUtils.getAvatarImageRequestOptions(12))
                        .into(itemView.circle_avatar_iv)
            }
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
        }
    }
}
