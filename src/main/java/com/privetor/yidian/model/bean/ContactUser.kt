/*
 * Holds a user's id, name and avatar; only userId can be reassigned.
 */
package com.privetor.yidian.model.bean

data class ContactUser (
    var userId:Long,
    val userName:String,
    val userAvatar:String
)
