/*
 * Holds one comment's data in a data class; counts, statuses and reply fields are var, so they can
 * be changed in place.
 */
package com.privetor.yidian.model.bean

import java.io.Serializable

/**
 * Implements Serializable, so each field type must be serializable too; here all are primitives or
 * strings.
 */
data class CommentModel(
    val commentId: Long,
    val commentSecondId: Long,
    val content: String?,
    val createDate: String?,
    val dynamicId: Long,
    var goodNumber: Int,
    var goodStatus: Int,
    val mark: Int,
    var replyNum: Int,
    var replyUserId: String?,
    var replyUserName: String?,
    var secondContent: String?,
    val status: Int,
    val userId: Long,
    val userAvatar:String?,
    val userImage:String?,
    val userName: String?,
    val userExpert:String?
) : Serializable
