/*
 * Holds a user's profile and location fields as one value; age, sex and type are required, the
 * rest nullable.
 */
package com.privetor.yidian.model.bean.post

data class UserPostBean(
        val age: Int,
        val avatar: String?,
        val city: String?,
        val latitudes: Double?,
        val location: String?,
        val longitudes: Double?,
        val name: String?,
        val sex: Int,
        val signature: String?,
        val inviteCode:Int?,
        val type:Int
)
