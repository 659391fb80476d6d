/*
 * Keeps a card's image pager, page label and thumbnail strip in step when the big-image viewer
 * changes page. Each selected page sets the one-based label, scrolls both lists and moves the
 * thumbnail highlight. It then stores the position in the holder so the next change can tell which
 * way the user moved.
 */
package com.privetor.yidian.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.view.listener.OnBigImagePageChangeListener

import com.privetor.yidian.R
import com.privetor.yidian.widget.CardRecyclerView

class BigImagePageChangeListener(private val holder: CardStackAdapter.SquareViewHolder, private val thumbDynImageAdapter: ThumbDynImageAdapter) : OnBigImagePageChangeListener {



    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        val page = (position + 1).toString()
        holder.itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = page
        //大图列表
        holder.itemView.findViewById<CardRecyclerView>(R.id.dynImagePager).scrollToPosition(position)
        //缩略图列表
        if (position >= holder.selectImgPosition)
            // Moving forward scrolls the strip one past the selection so the following thumbnail
            // is visible too; for example, going from 2 to 3 scrolls to 4.
            holder.itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).scrollToPosition((position + 1))
        else
            holder.itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView).scrollToPosition(position)
        thumbDynImageAdapter.setCenterIndex(position)
        // This must stay after the comparison above, which reads the previous value.
        holder.selectImgPosition = position
    }


}
