/*
 * Tells DiffUtil how two lists of SquareModel line up: rows are the same item when their dynamicId
 * matches.
 */
package com.privetor.yidian.manager

import androidx.recyclerview.widget.DiffUtil
import com.privetor.yidian.model.bean.SquareModel

class SpotDiffCallback(private val old: List<SquareModel>, private val new: List<SquareModel>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition].dynamicId == new[newItemPosition].dynamicId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Contents are compared with SquareModel's equals, so a change counts only if that equals
        // sees it.
        return old[oldItemPosition] == new[newItemPosition]
    }
}
