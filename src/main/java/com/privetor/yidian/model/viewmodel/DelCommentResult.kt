/*
 * Maps a delComment Result to a UI state tagged with fetchType 10, sending the data on success and
 * the message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

fun SquareViewModel.delCommentResult(result: Result<*>) {
    // Success here means the status equals the status of a success Result.
    if (Result.success(result).status == result.status) {
        emitUiState(
            comeFromRe = false,
            fetchType = 10,
            dataValue = result.data
        )
    } else {
        emitUiState(
            comeFromRe = false,
            fetchType = 10,
            msgValue = result.message
        )
    }
}
