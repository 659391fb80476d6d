/*
 * Serializable tag with an id, a display name and an integer type.
 */
package com.privetor.yidian.model.bean

import java.io.Serializable

data class Label(
        val labelId: Long,  //标签iD
        val name: String,    //标签名称
        val type: Int   //标签类型
) : Serializable
