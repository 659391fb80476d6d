/*
 * Shows each string in the bb_tv text view of item_circle_bb_flipper. The data list is also passed
 * to BaseQuickAdapter as its data.
 */
package com.privetor.yidian.adapter

import com.privetor.yidian.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Reports an endless item count and wraps positions around the data, so the list loops.
 */
class CircleBiBiAdapter(val dataList: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_circle_bb_flipper, dataList) {
    /**
     * Wraps the position onto the data. With three strings, position 7 gives data[1].
     */
    override fun getItem(position: Int): String {
        return data[position % data.size]
    }

    /**
     * The sum of headers and data sets the cycle length. When that sum is 0 the divisor falls back
     * to 1, so the modulo never divides by zero.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(
            position %
                    if (headerLayoutCount + data.size > 0) headerLayoutCount + data.size else 1
        )
    }

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.bb_tv, item)
    }

    override fun getItemCount(): Int {
        // Because the count is Int.MAX_VALUE, scrolling practically never reaches an end, and
        // getItem keeps folding positions back onto the data.
        return Int.MAX_VALUE
    }
}
