/*
 * Holds one user's profile, social counts, coordinates, tokens and setting flags as a single
 * Serializable value object.
 */
package com.privetor.yidian.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Equality and hashing cover every constructor property, so changing a var field alters an
 * instance's hash; Java serialization of an instance also needs UserBackgroundModel to be
 * Serializable.
 */
data class UserModel(var userId :Long,var accessToken :String,var age :Int?,
                     var avatar :String?,var city :String?,var content :String?,
                     val fans :Int,val fansStatus :Int,var followStatus :Int,
                     val follows :Int,val friends :Int,val id :Long,
                     val imSecret :String,var image :String?,val latitudes :Double,
                     val location :String,
                     var loginStatus :Int,val longitudes :Double,
                     val mobile :String,
                     var name :String,val newFans :Int,val newFollows :Int,val newFriends :Int,
                     val newVisitors :Int,var sex :Int?,
                     var signature :String,
                     val token :String,val visitors :Int,var messageNotify :Int, var agePrivacy :Int,
                     var check :Int,var userExpert: ArrayList<String>?,var userBackground :ArrayList<UserBackgroundModel>):Serializable
