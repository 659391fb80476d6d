/*
 * Thumbnail click listener for a square item: a tap asks the holder to load the big image at that
 * position, passing the thumbnail adapter, the media list and the item's dynImagePager. Long
 * clicks are ignored.
 */
package com.privetor.yidian.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.OnItemClickListener
import java.util.ArrayList

/**
 * 小图点击事件
 */
class SquareViewHolderImageItemClickListener(
    private val squareHolder: SearchNewSquareAdapter.SquareViewHolder,
    private val thumbDynImageAdapter: ThumbDynImageAdapter, private val mediaList: ArrayList<Any?>
) :
    OnItemClickListener {
    override fun onItemClick(holder: BaseBindingViewHolder?, view: View?, position: Int) {
        squareHolder.loadBigImage(
            thumbDynImageAdapter, mediaList,
            position, squareHolder.itemView.findViewById<RecyclerView>(R.id.dynImagePager)
        )
    }

    override fun onLongItemClick(view: View?, position: Int) {
    }
}
