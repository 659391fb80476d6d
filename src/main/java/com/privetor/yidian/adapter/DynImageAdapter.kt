/*
 * Renders image URL strings into layout_dyn_image cells through Glide. Each bind goes from
 * onBindItem to ImageHolder.setData, using the holder that onCreateViewHolder created. setData
 * loads the URL into dyn_iv, or clears it when the URL is empty, and then calls setOnClick.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class DynImageAdapter(context: Context) : BaseBindingAdapter<String>(context) {

    var mContext: Context = context

    override fun getLayoutResId(): Int =
            R.layout.layout_dyn_image

    override fun onBindItem(
        holder: RecyclerView.ViewHolder?,
        item: String,
        position: Int
    ) {
        // This cast throws when the holder is null or was not built by onCreateViewHolder here.
        val mHolder = holder as ImageHolder
        mHolder.setData(holder.itemView, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return ImageHolder(getRootView(parent))
    }

    inner class ImageHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {
        fun setData(itemView: View, url: String, position: Int) {
            // An empty URL makes no Glide request and clears dyn_iv's current drawable.
            if (url.isNotEmpty()) {
                // A new into() on the same dyn_iv replaces any request still pending from the
                // row's previous binding.
                Glide.with(itemView).load(url).apply(GlideUtils.getDynImageRequestOptions())
                    .into(itemView.findViewById(R.id.dyn_iv))
            } else {
                Glide.with(itemView).clear(itemView.findViewById<View>(R.id.dyn_iv))
            }
            setOnClick(itemView)
        }

        override fun onLazyClick(v: View) {
        }

        override fun setOnClick(itemView: View) {
        }
    }
}
