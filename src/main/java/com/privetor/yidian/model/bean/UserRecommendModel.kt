/*
 * A smaller user record: id, avatar, name, follow status and optional expert text.
 */
package com.privetor.yidian.model.bean

data class UserRecommendModel(var userId:Long,var avatar:String,var followStatus:Int,var name:String,var userExpert: String?)
