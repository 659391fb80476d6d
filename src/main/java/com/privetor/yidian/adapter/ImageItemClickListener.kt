/*
 * Tapping a thumbnail makes the holder load the matching big image into the card's image pager,
 * using the thumbnail adapter and the media list.
 */
package com.privetor.yidian.adapter

import android.view.View

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.OnItemClickListener
import com.privetor.yidian.widget.CardRecyclerView

class ImageItemClickListener(private val holder: CardStackAdapter.SquareViewHolder, private val thumbDynImageAdapter: ThumbDynImageAdapter, private val mediaList: ArrayList<*>) :
    OnItemClickListener {
    override fun onItemClick(baseHolder: BaseBindingViewHolder?, view: View?, position: Int) {
        holder.loadBigImage(
            thumbDynImageAdapter,
            mediaList,
            position,
            holder.itemView.findViewById<CardRecyclerView>(R.id.dynImagePager)
        )
    }

    /**
     * Long presses on thumbnails do nothing.
     */
    override fun onLongItemClick(view: View?, position: Int) {

    }

}
