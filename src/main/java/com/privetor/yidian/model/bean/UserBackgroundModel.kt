package com.privetor.yidian.model.bean

import java.io.Serializable

/**
 * One background picture of a user's page; source is the OSS key.
 */
data class UserBackgroundModel(val id: Long, val type: Int, val source: String) : Serializable
