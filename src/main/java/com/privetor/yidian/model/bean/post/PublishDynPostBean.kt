/*
 * Bundles a post's circle, text, labels, location and author into one immutable value.
 */
package com.privetor.yidian.model.bean.post

import com.privetor.yidian.model.bean.LabelModel
import java.io.Serializable

/**
 * Implements Serializable, so serializing it also needs every LabelModel in labelList to be
 * serializable.
 */
data class PublishDynPostBean(
    val category: String?,
    val circleName: String?,
    val circleAvatar: String?,
    val circleId: Long,
    val city: String?,
    val content: String?,
    val labelList: List<LabelModel>,
    val latitudes: Double?,
    val location: String?,
    val locationDes: String?,
    val longitudes: Double?,
    val sex: Int?,
    val type: Int,
    val userId: Long?
):Serializable
