package com.privetor.yidian.model.bean

/**
 * Only the two status fields can change after creation. opinion is non-null, so it must always be
 * supplied.
 */
data class CreateCircleProcess(
    //用户申请状态
    var applyStatus:Int,
    //审批处理
    var approveStatus:Int,
    val circleId:Long,//圈ID
    val dynamicNum:Int,//圈内文章发布总数
    val opinion:String //管理员审批后意见
)
