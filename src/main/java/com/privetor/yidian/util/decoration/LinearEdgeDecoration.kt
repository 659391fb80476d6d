package com.privetor.yidian.util.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a linear list: edge px before the first item and after the last (the last only when
 * endEdge), space px between items, along orientation (RecyclerView.HORIZONTAL 0 / VERTICAL 1).
 */
class LinearEdgeDecoration(
    private val edge: Int,
    private val space: Int,
    private val orientation: Int,
    private val endEdge: Boolean = true
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = state.itemCount
        val before = if (position == 0) edge else space
        val after = if (position == count - 1 && endEdge) edge else 0
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0)
        } else {
            outRect.set(0, before, 0, after)
        }
    }
}
