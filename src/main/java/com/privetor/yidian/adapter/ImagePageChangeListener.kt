/*
 * Updates a card's one-based page label, thumbnail scroll and thumbnail highlight when a
 * RecyclerView page change is reported. It then records the page in the holder.
 */
package com.privetor.yidian.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.R
import com.privetor.yidian.widget.listener.RecyclerViewPageChangeListenerHelper

class ImagePageChangeListener(private val holder: CardStackAdapter.SquareViewHolder, private val thumbDynImageAdapter: ThumbDynImageAdapter) : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

    }

    override fun onPageSelected(position: Int) {
        val page = (position + 1).toString()
        holder.itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = page
        if (position >= holder.selectImgPosition)
            // Forward moves scroll one past the new page to reveal the next thumbnail; for
            // example, going from 0 to 1 scrolls the strip to 2, while going back from 3 to 2
            // scrolls to 2.
            holder.itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).scrollToPosition((position + 1))
        else
            holder.itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).scrollToPosition(position)
        thumbDynImageAdapter.setCenterIndex(position)
        //设置选中的位置
        holder.selectImgPosition = position
    }
}
