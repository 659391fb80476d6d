/*
 * Holds one integer field, is_allow, which is not interpreted here.
 */
package com.privetor.yidian.model.bean

data class CheckHostResultModel(
        val is_allow: Int
)
