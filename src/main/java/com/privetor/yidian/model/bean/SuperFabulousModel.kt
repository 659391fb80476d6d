/*
 * Holds a like count and like status for the item with the given id.
 */
package com.privetor.yidian.model.bean

class SuperFabulousModel {
    var id: Long = 0
    var fabulousNum = 0
    var fabulousStatus = 0

    /**
     * This is the only constructor and it requires all three values, so the property defaults of 0
     * are always overwritten.
     */
    constructor(
        id: Long,
        fabulousNum: Int,
        fabulousStatus: Int
    ) {
        this.id = id
        this.fabulousNum = fabulousNum
        this.fabulousStatus = fabulousStatus
    }
}
