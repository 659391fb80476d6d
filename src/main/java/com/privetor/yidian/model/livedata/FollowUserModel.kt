package com.privetor.yidian.model.livedata

//关注用户
class FollowUserModel(
    val userId: Long,
    val followStatus: Int
)
