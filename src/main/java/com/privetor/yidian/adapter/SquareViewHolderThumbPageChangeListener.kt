/*
 * Reacts to page changes reported through RecyclerViewPageChangeListenerHelper. Each selected page
 * sets the one-based page label, scrolls the thumbnail strip, marks the thumbnail adapter's center
 * and saves the position in selectImgPosition, the same holder field the big-image listener reads
 * and writes.
 */
package com.privetor.yidian.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.widget.listener.RecyclerViewPageChangeListenerHelper

/**
 * 图片页数更改监听
 */
class SquareViewHolderThumbPageChangeListener(
    private val squareHolder: SearchNewSquareAdapter.SquareViewHolder,
    private val thumbDynImageAdapter: ThumbDynImageAdapter
) :
    RecyclerViewPageChangeListenerHelper.OnPageChangeListener {

    override fun onPageSelected(position: Int) {
        val showPageNum = (position + 1).toString()
        squareHolder.itemView.findViewById<AppCompatTextView>(R.id.img_page_tv).text = showPageNum
        //选定中心点图片,并把选定图片左右的图片放到屏幕里
        if (position < squareHolder.selectImgPosition) {
            squareHolder.itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView)
                .scrollToPosition(position)

        } else {

            squareHolder.itemView.findViewById<RecyclerView>(R.id.thumbRecyclerView)
                .scrollToPosition(position + 1)
        }
        thumbDynImageAdapter.setCenterIndex(position)//传入选中的参数到适配器进行显示
        squareHolder.selectImgPosition = position
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
    }

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
    }
}
