/*
 * A plain class, not a data class, that pairs a checked flag with an optional age string.
 */
package com.privetor.yidian.model.bean

class AgeModel(val isCheck: Boolean, val age: String?)
