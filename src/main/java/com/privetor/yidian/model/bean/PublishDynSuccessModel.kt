/*
 * Has the same three fields and mutability as PublishDynModel, as its own type.
 */
package com.privetor.yidian.model.bean

data class PublishDynSuccessModel(
    var code: Int,
    var message: String,
    val data: String
)
