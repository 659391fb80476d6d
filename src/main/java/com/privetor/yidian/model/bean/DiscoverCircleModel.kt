/*
 * Holds one circle's data as a Serializable value: its place, member count and avatars, hot and
 * new-content counts, cover image and resources.
 */
package com.privetor.yidian.model.bean

import java.io.Serializable

/**
 * joinStatus is the only var here, so it can be changed on an existing instance; every other field
 * is fixed once constructed.
 */
data class DiscoverCircleModel (
    val bibiList: String, //, 分隔的布谷url
    val bibiStatus: Int,//交换布谷码卡片状态
    val circleId: Long,
    val circleMain: Int,//圈主标签
    val dictionaryCode: String,//@名称，如果有（语C，计C）
    val hot: Int,
    val image: String,//圈子封面
    var joinStatus: Int,
    val latitudes: Double,
    val location: String,
    val longitudes: Double,
    val member: Int,//成员
    val memberAvatar: String,//成员头像
    val name: String,
    val newContentNum: Int,//圈子新动态
    val roleType: Int,
    val sourceDTO: MutableList<Source>, //资源
    val sourceNum: Int, //资源
    val sourceUrls: String//, 分隔


) : Serializable {
}
