/*
 * Emits result.data when the given result counts as a success, otherwise result.message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

suspend fun SquareViewModel.newShowVideoUrlResult(result: Result<*>) {
    // No dispatcher switch happens here, so emission runs on whatever context the caller uses.
    if (Result.success(result).status == result.status) {
        emitUiState(data = result.data)
    } else {
        emitUiState(message = result.message)
    }
}
