/*
 * Shows image thumbnails from URL strings and highlights the item at centerIndex. setCenterIndex
 * records the old and new center and asks for both rows to be rebound. ImageHolder.setData then
 * gives the center item a border and a scale-up animation, while every other item gets no border
 * and is scaled back down.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.util.AnimationsUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide
import com.hyphenate.easeui.modules.EaseBaseLayout
import com.shehuan.niv.NiceImageView

class ThumbDynImageAdapter(context: Context) : BaseBindingAdapter<String>(context) {

    private val PLACEHOLDERCODE = -1
    private var centerIndex = 0
    private var lastIndex = centerIndex
    var mContext: Context = context
    private var placeholder_width = EaseBaseLayout.dip2px(context, 40f).toInt()

    override fun getLayoutResId(): Int {
        return R.layout.layout_thumb_dyn_image
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: String, position: Int) {
        val viewHolder: ImageHolder = holder as ImageHolder
        val itemView: View = holder.itemView
        viewHolder.setData(itemView, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return ImageHolder(getRootView(parent))
    }

    // The first and last positions are placeholders
    override fun getItemViewType(position: Int): Int {
        // With itemCount 6, positions 0 and 5 return PLACEHOLDERCODE. onCreateViewHolder ignores
        // viewType, so these rows still get an ImageHolder.
        if (position == 0 || position == itemCount - 1) {
            return PLACEHOLDERCODE
        }
        return super.getItemViewType(position)
    }


    /**
     * The same index returns early, so nothing is rebound. Example: with center 3,
     * setCenterIndex(5) sets lastIndex to 3 and centerIndex to 5, then rebinds rows 3 and 5, so
     * row 3 loses its highlight and row 5 gains it.
     */
    fun setCenterIndex(index: Int) {
        if (index == centerIndex) {
            return
        }
        lastIndex = centerIndex
        centerIndex = index
        notifyItemChanged(lastIndex)
        notifyItemChanged(centerIndex)
    }

    inner class ImageHolder(itemView: View) : BaseBindingViewHolder(itemView),OnLazyClickListener {

        fun setData(itemView: View, url: String,position: Int) {

            if(position == centerIndex) {
                itemView.findViewById<NiceImageView>(R.id.dyn_iv).setBorderWidth(2)
                AnimationsUtil().animationScale(itemView.findViewById<NiceImageView>(R.id.dyn_iv),1f,1.1f)
            } else {
                itemView.findViewById<NiceImageView>(R.id.dyn_iv).setBorderWidth(0)
                // This runs on every bind of a non-center row, not only on the row that just lost
                // the center.
                AnimationsUtil().animationScale(itemView.findViewById<NiceImageView>(R.id.dyn_iv),1.1f,1f)
            }
            // An empty URL skips loading and leaves the image view as it is.
            if (url.isNotEmpty()) {
                Glide
                    .with(itemView)
                    .load(url)
                    .apply(GlideUtils.getImageRequestOptions(4))
                    .into(itemView.findViewById<NiceImageView>(R.id.dyn_iv))
            }

            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
        }

        override fun onLazyClick(v: View) {
        }
    }
}
