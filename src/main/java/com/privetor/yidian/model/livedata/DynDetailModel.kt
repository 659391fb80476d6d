/*
 * Mutable holder of two ids and two statuses; type is -1 unless given.
 */
package com.privetor.yidian.model.livedata

class DynDetailModel(
    var id: Long,
    var dynId: Long,
    var type: Int = -1,
    var followUserStatus: Int,
    var collectStatus: Int
)
