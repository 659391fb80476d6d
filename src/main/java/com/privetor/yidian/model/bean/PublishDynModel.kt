/*
 * Carries a code, message and string data; code and message stay mutable.
 */
package com.privetor.yidian.model.bean

data class PublishDynModel(
    var code: Int,
    var message: String,
    val data: String
)
