/*
 * Immutable pair of a type string and a count, both fixed at construction.
 */
package com.privetor.yidian.model.livedata

class MsgLiveData(val type: String, val number: Int)
