/*
 * Mutable record with the same fields as DynDetailModel, plus an isDetail flag and a non-null
 * SquareModel; type is -1 unless given.
 */
package com.privetor.yidian.model.livedata

import com.privetor.yidian.model.bean.SquareModel

class DynOperationModel(
    var id: Long,
    var dynId: Long,
    var type: Int = -1,
    var followUserStatus: Int,
    var collectStatus: Int,
    var isDetail: Boolean,
    var mSquareModel: SquareModel
)
