package com.privetor.yidian.manager.layout

import android.view.View
import com.privetor.yidian.widget.PhotoContentsLayout

/**
 * Nine-grid placement for a PhotoContentsLayout: a single item keeps its own size (at most the
 * width), four sit in a 2 x 2 grid and any other count in rows of three square cells, gapDp apart.
 * At most maxCount items are shown.
 */
class NineGridLayoutManager(private val gapDp: Int, private val maxCount: Int) : PhotoContentsLayout.LayoutManager() {

    private var columns = 3

    override fun getMaxCount(): Int = maxCount

    override fun onMeasure(layout: PhotoContentsLayout, widthMeasureSpec: Int, heightMeasureSpec: Int): IntArray {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val inner = width - layout.paddingLeft - layout.paddingRight
        val count = layout.childCount
        if (count == 1) {
            val child = layout.getChildAt(0)
            child.measure(
                View.MeasureSpec.makeMeasureSpec(inner, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            columns = 1
            return intArrayOf(width, child.measuredHeight + layout.paddingTop + layout.paddingBottom)
        }
        val gap = gap(layout)
        columns = if (count == 4) 2 else 3
        // Cells keep the size of a three-column grid, so four items don't grow larger.
        val cell = (inner - gap * 2) / 3
        val spec = View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY)
        for (i in 0 until count) {
            layout.getChildAt(i).measure(spec, spec)
        }
        val rows = (count + columns - 1) / columns
        return intArrayOf(width, rows * cell + (rows - 1).coerceAtLeast(0) * gap + layout.paddingTop + layout.paddingBottom)
    }

    override fun onLayout(layout: PhotoContentsLayout) {
        val gap = gap(layout)
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            val left = layout.paddingLeft + (i % columns) * (child.measuredWidth + gap)
            val top = layout.paddingTop + (i / columns) * (child.measuredHeight + gap)
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    private fun gap(layout: PhotoContentsLayout): Int =
        (gapDp * layout.resources.displayMetrics.density).toInt()
}
