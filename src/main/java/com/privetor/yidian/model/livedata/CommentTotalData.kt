package com.privetor.yidian.model.livedata

//评论总额
class CommentTotalData(
    val commentId: Long,
    val commentNum: Int,
    val commentContent: String?,
    val isDel: Boolean,
    val replyId: Long,
    val replyUserName: String,
    val replyContent: String
)
