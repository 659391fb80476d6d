package com.privetor.yidian.model.bean

/**
 * A friend shown in the panel and common-friend lists.
 */
data class PanelFriendModel(
    val userId: Long,
    val name: String?,
    val userAvatar: String?,
    val signature: String?,
    val userExpert: String?
)
