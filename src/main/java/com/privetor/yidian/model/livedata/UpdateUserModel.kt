package com.privetor.yidian.model.livedata

//修改用户数据
class UpdateUserModel(
    val type: Int,
    val content: String
)
