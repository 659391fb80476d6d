/*
 * Maps a delDyn Result to a UI state tagged with fetchType 4, sending the data when the status
 * matches a success Result and the message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

fun SquareViewModel.delDynResult(result: Result<*>) {
    if (Result.success(result).status == result.status) {
        emitUiState(
            comeFromRe = false,
            fetchType = 4,
            dataValue = result.data
        )
    } else {
        emitUiState(
            comeFromRe = false,
            fetchType = 4,
            msgValue = result.message
        )
    }
}
