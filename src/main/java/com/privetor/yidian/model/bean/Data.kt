/*
 * Carries three ids as strings, compared by value since it is a data class.
 */
package com.privetor.yidian.model.bean

data class Data(
    val userId:String,
    //圈子ID
    val circleId:String,
    //动态ID
    val dynamicId:String
)
