/*
 * Immutable record of one invited user; createTime, userAvatar and userName may be null.
 */
package com.privetor.yidian.model.bean

data class InviteDTO(
    val createTime: String?,
    val dynamicStatus: Int,
    val id: Long,
    val mobile: String,
    val panStatus: Int,
    val userAvatar: String?,
    val userId: Long,
    val userName: String?
)
