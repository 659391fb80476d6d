/*
 * Holds comment, follow, goods and resend counts for a single userId.
 */
package com.privetor.yidian.model.bean

data class MsgTipsModel(
    val commentNum: Int,
    val followNum: Int,
    val goodsNum: Int,
    val resendNum: Int,
    val userId: Long
)
