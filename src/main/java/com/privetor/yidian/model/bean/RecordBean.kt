/*
 * Describes one record with an avatar, scores, group and team ids and a nickname; tag and teams
 * are its only nullable fields, so callers must check them first.
 */
package com.privetor.yidian.model.bean

data class RecordBean(
    val avatar: RecordAvatar,
    val be_like_score: Double,
    val group_id: Int,
    val group_name: String,
    val invite_score: Double,
    val is_ancient: Int,
    val lifecycle_end_time: String,
    val msg_score: Double,
    val nickname: String,
    val prop_score: Double,
    val tag: String?, //如果是别的,没这个字段
    val score: Double,
    val team_id: Int,
    val team_rank_percent: Double,
    val teams: List<RecordTeam>?, //这里的teams不为空时,上面的一部分属性都为空
    val uid: String
)
