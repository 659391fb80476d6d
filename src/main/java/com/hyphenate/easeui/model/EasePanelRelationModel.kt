package com.hyphenate.easeui.model

import java.io.Serializable

/**
 * Relation of the logged-in user with a chat partner (GET /user-service/panel/getPanelUser, the reply that
 * FriendInfoModel also reads), sent as the panel tip of a chat: rank, relation flag and interests.
 */
data class EasePanelRelationModel(
    val age: Int = 0,
    val agePrivacy: Int = 0,
    /* 关系标志 */
    val flag: Int = 0,
    val city: String? = null,
    val fansStatus: Int = 0,
    val followStatus: Int = 0,
    val nickName: String? = null,
    /* 排名 */
    val ranking: Int = 0,
    val sex: Int = 0,
    val signature: String? = null,
    /* 对方头像 */
    val userAvatar: String? = null,
    val userExpert: String? = null,
    /* 共同兴趣 */
    val interestList: List<InterestModel>? = null,
    /* 其它兴趣 */
    val otherInterestList: List<InterestModel>? = null
) : Serializable
