/*
 * Holds one user entry with avatar and id; the status, check and updateDate fields can be
 * reassigned after creation.
 */
package com.privetor.yidian.model.bean

data class MineFansModel(
    val name: String?,
    val signature: String?,
    val userAvatar: String,
    val userId: Long,
    var fansStatus: Int,
    var followStatus: Int,
    var check: Int,
    var updateDate: String?,
    val userExpert: String?
)
