/*
 * Pairs a total count with a mutable list of RecordBean entries.
 */
package com.privetor.yidian.model.bean

data class ApplyGroupModel(
    val totalCount: Int,
    val list: MutableList<RecordBean>
)
