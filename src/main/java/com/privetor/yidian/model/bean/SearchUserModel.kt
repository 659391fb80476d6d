/*
 * Holds one user record as a plain value: equality, hashCode, toString and copy are generated from
 * every constructor field, and nothing here validates the values.
 */
package com.privetor.yidian.model.bean

/**
 * Only userExpert may be null; fields declared var, such as followStatus or name, can be changed
 * in place, which also changes the instance's hashCode.
 */
data class SearchUserModel(
    var userId: Long,
    var accessToken: String,
    var age: Int,
    var avatar: String,
    var city: String,
    var content: String,
    val fans: Int,
    val fansStatus: Int,
    var followStatus: Int,
    val follows: Int,
    val friends: Int,
    val id: Long,
    val imSecret: String,
    var image: String,
    val latitudes: Double,
    val location: String,
    val loginStatus: Int,
    val longitudes: Double,
    val mobile: String,
    var name: String,
    val newFans: Int,
    val newFollows: Int,
    val newFriends: Int,
    val newVisitors: Int,
    var sex: Int,
    var signature: String,
    val token: String,
    val visitors: Int,
    var messageNotify: Int,
    var agePrivacy: Int,
    var check: Int,
    var userExpert: String?
)
