/*
 * Holds one reply comment's ids, text, date, status and user details; only goodNumber and
 * goodStatus are var, so they can be changed in place after creation.
 */
package com.privetor.yidian.model.bean

data class ReplyComment(
    val commentId: Long,
    val commentSecondId: Long,
    val content: String,
    val createDate: String,
    val dynamicId: Long,
    var goodNumber: Int,
    var goodStatus: Int,
    val replyUserId: Long,
    val replyUserName: String,
    val status: Int,
    val userAvatar: String,
    val userId: Long,
    val userName: String
)
