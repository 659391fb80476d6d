/*
 * Binds ActivityModel items into history rows that show only the activity's card image.
 * onCreateViewHolder wraps each root view from getRootView in a CircleViewHolder. onBindItem casts
 * the holder back and calls its setData, which loads the card through Glide or falls back to a
 * default picture.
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
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.glide.GlideUtils
import com.privetor.yidian.widget.RoundCornerImageView
import com.bumptech.glide.Glide

class ActivityHistoryListAdapter(context: Context) :
    BaseBindingAdapter<ActivityModel>(context) {

    var mContext: Context = context

    /**
     * Row layout reported to the base adapter; setData expects it to hold an act_iv image view.
     */
    override fun getLayoutResId(): Int = R.layout.item_act_history

    inner class CircleViewHolder(itemView: View) : BaseBindingViewHolder
    (itemView) {
        override fun setOnClick(itemView: View) {

        }

        fun setData(
            itemView: View,
            actModel: ActivityModel
        ) {
            // A null or empty card gets the bundled default image; any other value is expanded by
            // OSSUtil into a full URL.
            if (!TextUtils.isEmpty(actModel.card)) {
                Glide.with(itemView.context).load(
                    OSSUtil.getFullUrl(
                        actModel.card
                    )
                ).apply(
                    GlideUtils.getImageRequestOptions()
                ).into(itemView.findViewById<RoundCornerImageView>(R.id.act_iv))
            } else {
                Glide.with(itemView.context).load(
                    R.mipmap.ic_default_avatar
                ).apply(
                    GlideUtils.getImageRequestOptions()
                ).into(itemView.findViewById<RoundCornerImageView>(R.id.act_iv))
            }
            // setOnClick is empty here, so rows in this list react to no clicks.
            setOnClick(itemView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        val itemView = getRootView(parent)
        return CircleViewHolder(itemView)
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: ActivityModel, position: Int) {
        // Only holders built by onCreateViewHolder can be cast; any other holder, or null, throws.
        val viewHolder = holder as CircleViewHolder
        viewHolder.setData(viewHolder.itemView, item)
    }
}
