/*
 * Pairs a background's id and source with a sort value, compared by value.
 */
package com.privetor.yidian.model.bean.post

data class UserBackgroundBean(
        val id: Long,
        val sort: Int,
        val source: String
)
