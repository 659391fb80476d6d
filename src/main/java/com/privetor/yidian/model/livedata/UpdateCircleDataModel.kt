package com.privetor.yidian.model.livedata

//修改圈子数据
class UpdateCircleDataModel(
    val circleId: Long,
    val circleAvatar: String,
    val circleName: String
)
