/*
 * Code and name pair whose check flag alone can change in place.
 */
package com.privetor.yidian.model.bean

data class Category(
    val code: String,
    val name: String,
    var check: Boolean
)
