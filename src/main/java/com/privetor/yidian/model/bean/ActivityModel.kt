/*
 * Carries one activity's fields as an immutable data class; only id may be null, and every date
 * stays a raw string.
 */
package com.privetor.yidian.model.bean

data class ActivityModel(
    val card: String,
    val content: String,
    val days: Int,
    val endDate: String,
    val id: Long?,
    val labelId: Long,
    val poster: String,
    val status: Int,
    val title: String,
    val type: Int,
    val currentDate: String,
    val numbers: Int,  //活动参加人数
    val share: String
)
