/*
 * Immutable bundle of a latitude and longitude pair plus three required, non-null strings.
 */
package com.privetor.yidian.model.livedata

class LocationLiveModel(
    val latitude: Double,
    val longitude: Double,
    val address: String,
    val location: String,
    val thumbnailPath: String
)
