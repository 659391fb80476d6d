/*
 * Carries one square feed post with its circle, author, media files, labels and location, and its
 * like, collect, follow and forward states; it is marked Serializable so the whole object can be
 * handed between components.
 */
package com.privetor.yidian.model.bean

import java.io.Serializable

/**
 * The counts and states (comment, good, goodStatus, collectStatus, follow, resend) are var so they
 * can change in place; ids, type and fileList are fixed, and fileList is non-null while labelList
 * may be null.
 */
data class SquareModel(
    val category: String?,//行业
    val circleId: Long,
    val circleImage: String?,
    val circleName: String?,
    val circleMember: Int,
    val circleHot: Int?,
    val city: String?,
    var comment: Int,
    var content: String?,
    val dynamicId: Long,
    val fileList: List<Source>,
    var good: Int,
    var goodNumber: Int,
    var collectStatus: Int,//收藏状态，0=取消，1=收藏
    var goodStatus: Int,//点赞状态，0=取消，1=点赞
    val labelList: List<Label>?,
    val latitudes: Double?,
    val location: String?,
    val locationDes: String?,
    val longitudes: Double?,
    var pushDate: String?,
    var resend: Int,//转发，0=没有转发数据，1=转发正常，2=原文删除
    val type: Int,//动态类型，1=文字，2=图片，3=语音，4=视频，
    val userId: Long,
    val userImage: String?,
    val userName: String?,
    var follow: Int,//是否关注，0=未关注，1=已关注
    var userExpert: String?,//专家标签，0：通过，1：认证中，2：不通过，null：未申请
    val hot: Int?,
    val recommend: Int,
    var timeShow: Boolean
) : Serializable
