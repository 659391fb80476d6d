package com.privetor.yidian.model.bean

/**
 * @param userExpert 对专家角色做一个标识
 */
data class CircleMemberModel(
    val circleMain: Int,
    val fans: Int,
    var follow: Int,
    val signature: String,
    val userAvatar: String,
    val userId: Long,
    val userName: String,
    val userExpert: String?
)
