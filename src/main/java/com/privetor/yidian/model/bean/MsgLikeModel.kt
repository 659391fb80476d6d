package com.privetor.yidian.model.bean

// 点赞
data class MsgLikeModel(
    val commentContent: String?,
    val commentId: Long,
    val createDate: String?,
    val dynamicId: Long,   //动态id
    val nickName: String?,
    val sourceNumber: Int,
    val sourceType: Int,
    val sourceUrl: String?,
    val userAvatar: String?,
    val userId: Long,
    val type: Int,
    val goodType: Int,

    val userExpert: String?,
    val replyCommentContent: String
)
