/*
 * An id paired with a count and status, all mutable.
 */
package com.privetor.yidian.model.bean

class FabulousModel (
    var id: Long,
    var fabulousNum: Int,
    var fabulousStatus: Int
) {
}
