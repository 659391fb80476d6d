/*
 * Carries one read-only source record tied to a dynamic through dynamicId.
 */
package com.privetor.yidian.model.bean

import java.io.Serializable

/**
 * Serializable works because every field is a primitive or String.
 */
data class Source(
    val dynamicId: Long,
    val dynamicType: Int,
    val sourceId: String,
    val sourceNum: Int,
    val sourceUrl: String,
    val duration: String,
    val status: Int,
    val type: Int,
    val uploadDate: String,
    val userId: Long,
    val width: Int,
    val height: Int,
    val thumb: Int
) : Serializable
