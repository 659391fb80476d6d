/*
 * Panel entry whose only mutable field, index, can change after construction.
 */
package com.privetor.yidian.model.bean

data class Panel(
    val flag: Int,
    val image: String,
    val name: String,
    val userId: Long,
    var index: Int //记录自己点到第几
)
