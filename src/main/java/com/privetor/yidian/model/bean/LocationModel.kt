/*
 * Summarises a location with its counts, follower status and ListDTO entries; follower fields and
 * the location name can be reassigned.
 */
package com.privetor.yidian.model.bean

import java.io.Serializable

data class LocationModel(
    val comeNum: Int,
    val dynamicNum: Int,
    var followerNum: Int,
    var followerStatus: Int,
    val listDTOList: List<ListDTO>,
    var location: String?,
    val locationDes: String?,
    val locationId: Long,
    val sourceUrl: String?
) : Serializable
