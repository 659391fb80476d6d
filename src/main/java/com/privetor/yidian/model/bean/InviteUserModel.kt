/*
 * Groups invite entries with two nullable counts, inviteNum and successNum.
 */
package com.privetor.yidian.model.bean

data class InviteUserModel(
    val inviteDTOList: List<InviteDTO>,
    val inviteNum: Int?,
    val successNum: Int?
)
