package com.privetor.yidian.model.bean

/**
 * In type, odd codes add a like or collection and the next even code cancels it.
 */
data class FirstActionModel (
    val firstTime: String,
    val objId: Long,
    val type: Int //1.点赞  2.点赞取消  3.收藏   4.收藏取消
)
