package com.privetor.yidian.model.livedata

//圈子活动的数据model
class CircleDataModel(
    val circleId: Long,
    val circleAvatar: String,
    val circleName: String,
    val category: String
)
