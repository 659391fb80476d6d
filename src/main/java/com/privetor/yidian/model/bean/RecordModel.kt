/*
 * Pairs a list of RecordBean entries with a separately stored total count.
 */
package com.privetor.yidian.model.bean

data class RecordModel(
    val totalCount: Int,
    val list: List<RecordBean>
)
