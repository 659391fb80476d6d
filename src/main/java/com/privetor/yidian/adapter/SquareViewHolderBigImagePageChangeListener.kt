/*
 * Mirrors page changes in the big-image viewer onto a square item. Each selected page updates the
 * page label, image pager, thumbnail strip and thumbnail center, and is saved to the holder's
 * selectImgPosition, which the next selection compares against.
 */
package com.privetor.yidian.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener
import com.privetor.yidian.R

/**
 * 大图滑动监听
 */
class SquareViewHolderBigImagePageChangeListener(
    private val squareHolder: SearchNewSquareAdapter.SquareViewHolder,
    private val thumbDynImageAdapter: ThumbDynImageAdapter
) :
    OnBigImagePageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        val showPageNum = (position + 1).toString()
        squareHolder.itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = showPageNum
        squareHolder.itemView.findViewById<RecyclerView>(R.id.dynImagePager)
            .scrollToPosition(position)
        // Going back targets the page itself; going forward targets one past it, e.g. 2 to 3
        // scrolls to 4, so the next thumbnail also shows.
        if (position < squareHolder.selectImgPosition) {
            squareHolder.itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView)
                .scrollToPosition(position)
        } else {
            squareHolder.itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView)
                .scrollToPosition(position + 1)
        }
        thumbDynImageAdapter.setCenterIndex(position)
        squareHolder.selectImgPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
