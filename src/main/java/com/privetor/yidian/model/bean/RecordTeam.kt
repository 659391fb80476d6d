/*
 * Plain class, not a data class, holding a team's id, name, position, avatar, team score and five
 * max_member score values.
 */
package com.privetor.yidian.model.bean

class RecordTeam(
    val max_member_be_like_score: Double,
    val max_member_invite_score: Double,
    val max_member_msg_score: Double,
    val max_member_prop_score: Double,
    val max_member_score: Double,
    val team_avatar: RecordTeamAvatar,
    val team_id: Int,
    val team_name: String,
    val team_position: Int,
    val team_score: Double
)
