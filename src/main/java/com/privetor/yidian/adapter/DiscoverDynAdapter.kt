/*
 * Binds each Source in a discover feed to a thumbnail cell, choosing the badges and the image
 * source by the item's dynamicType. The base adapter gets the layout from getLayoutResId and
 * builds a DynHolder in onCreateViewHolder. onBindItem forwards each item to DynHolder.setData.
 * setData sets the play icon and the count badge, starts a Glide load into dyn_iv, and then calls
 * setOnClick on the row.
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
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class DiscoverDynAdapter(context: Context) : BaseBindingAdapter<Source>(context) {

    var mContext: Context = context

    override fun getLayoutResId(): Int =
            R.layout.item_discover_dyn

    override fun onBindItem(
        holder: RecyclerView.ViewHolder?,
        item: Source,
        position: Int
    ) {
        // Every holder passed here must come from onCreateViewHolder below; a holder of another
        // type, or null, makes this cast throw.
        val mHolder = holder as DynHolder
        mHolder.setData(holder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return DynHolder(getRootView(parent))
    }

    inner class DynHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        /**
         * Holds the Source from the latest setData call and is null until the first bind.
         */
        private var mSquareModel: Source? = null

        fun setData(itemView: View, mSquareModel: Source) {
            this.mSquareModel = mSquareModel
            // 2: image post with a count badge, 3: video post with a play icon
            when (mSquareModel.dynamicType) {
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility =
                        View.GONE
                    // The badge appears only when there is more than one source: sourceNum 3 shows
                    // "+3", while 1 or 0 hides it.
                    if (mSquareModel.sourceNum > 1) {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                            View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).text =
                            "+" + mSquareModel.sourceNum.toString()
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                            View.GONE
                    }
                    // Image posts pass sourceUrl through OSSUtil.getFullUrl before loading,
                    // whereas the video branch below loads sourceUrl unchanged.
                    Glide.with(itemView.context).load(OSSUtil.getFullUrl(mSquareModel.sourceUrl))
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<View>(R.id.dyn_iv) as AppCompatImageView)
                }
                3 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.dyn_play_iv).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.dyn_iv_num_tv).visibility =
                        View.GONE
                    Glide.with(itemView.context).load(mSquareModel.sourceUrl)
                        .apply(GlideUtils.getImageRequestOptions(4))
                        .into(itemView.findViewById<View>(R.id.dyn_iv) as AppCompatImageView)
                }
            }
            // This runs for every dynamicType. For a value other than 2 or 3 no view is touched,
            // so a recycled row keeps whatever an earlier bind set.
            setOnClick(itemView)
        }

        override fun onLazyClick(v: View) {

        }

        override fun setOnClick(itemView: View) {
        }
    }
}
