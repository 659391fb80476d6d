/*
 * Carries one location entry whose address, coordinates, name and source URL may be null, while
 * city and check can be reassigned.
 */
package com.privetor.yidian.model.bean

import java.io.Serializable

data class ListDTO(
    val dynamicNum: Int,
    val location_address: String?,
    val latitudes: Double?,
    val location: String?,
    val locationId: Long,
    val longitudes: Double?,
    val sourceUrl: String?,
    var city: String?,
    var check: Boolean
) : Serializable
