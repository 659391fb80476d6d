/*
 * Immutable record that pairs ids (its own, pid and circleId) with user and replayUser names and
 * avatars, plus text content.
 */
package com.privetor.yidian.model.bean

data class BiBiModel(
    val circleId: Long,
    val circleMain: Int,
    val id: Long,
    val pid: Long,
    val replayUserAvatar: String,
    val replayUserName: String,
    val userAvatar: String,
    val userId: Long,
    val userName: String,
    val content: String
)
