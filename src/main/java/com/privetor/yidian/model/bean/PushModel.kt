/*
 * Plain class, not a data class, pairing an action string with data.
 */
package com.privetor.yidian.model.bean

class PushModel(val action: String, val data: String)
