/*
 * Turns a Result into a panel UI state, passing data on success and the message as error
 * otherwise, with 1 for the plain result and 3 for the detail result.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

fun PanelViewModel.showPanelResult(
    result: Result<*>
) {
    // Success means result.status equals the status that Result.success yields.
    if (Result.success(result).status == result.status) {
        emitUiState(
            false,
            1,
            result = result.data
        )
    } else {
        emitUiState(
            false,
            1,
            error = result.message
        )
    }
}

fun PanelViewModel.showPanelDetailResult(
    result: Result<*>
) {
    if (Result.success(result).status == result.status) {
        emitUiState(
            false,
            3,
            result = result.data
        )
    } else {
        emitUiState(
            false,
            3,
            error = result.message
        )
    }
}
