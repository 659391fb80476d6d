/*
 * Describes one footprint entry tying a user, a dynamic and a comment together, with resource
 * details; only userExpert may be null.
 */
package com.privetor.yidian.model.bean

data class FootMarkModel (
    val commentContent: String,
    val commentContentNew: String,
    val replyUserName: String,
    val commentId: Long,
    val createDate: String,
    val dynamicId: Long,
    val dynamicSourceUrl: String,
    val footType: Int,
    val sourceNumber: Int, //资源或其他数量
    val sourceType: Int, //1:资源所有   2：资源预览
    val userId: Long,
    val userExpert: String?
)
