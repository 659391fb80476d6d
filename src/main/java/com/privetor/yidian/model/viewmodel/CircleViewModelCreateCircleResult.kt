/*
 * Turns a finished circle creation Result into UI state: its data on success, otherwise its
 * message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

internal fun CircleViewModel.createCircleResult(result: Result<*>) {
    if (Result.success(result).status == result.status) {
        emitUiState(data = result.data)
    } else {
        emitUiState(message = result.message)
    }
}
