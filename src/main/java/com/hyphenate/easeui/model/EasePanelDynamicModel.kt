package com.hyphenate.easeui.model

import java.io.Serializable

/**
 * A dynamic shown on the panel with a chat partner (GET /panel-service/panel/ourDynmainc), also sent as the
 * dynamic tip of a chat. type 2: images (avatar is the first image's key, avatarNum their count), 3: video
 * (avatar is the cover's URL). good/comment/share/collect: who acted on it (0 nobody, 1 me, 2 the other, 3 both).
 */
data class EasePanelDynamicModel(
    val dynamicId: Long = 0,
    val name: String? = null,
    val content: String? = null,
    val type: Int = 0,
    val avatar: String? = null,
    val avatarNum: Int = 0,
    val good: Int = 0,
    val comment: Int = 0,
    val share: Int = 0,
    val collect: Int = 0
) : Serializable
