/*
 * Groups square items under a single push date string.
 */
package com.privetor.yidian.model.bean

class DynListModel (
    val pushDate: String,
    val mSquareModel: MutableList<SquareModel>
) {
}
