/*
 * Turns a Result that has already been obtained into a UI state tagged action 7, with data on
 * success and the message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

internal class SquareViewModelSuperFabulousDynCallback(
    private val viewModel: SquareViewModel,
    private val result: Result<*>
) {
    fun invoke() {
        // invoke does not suspend, so it emits on whatever thread calls it.
        if (Result.success<Any>(result).status == result.status) {
            viewModel.emitUiState(false, 7, null, result.data)
        } else {
            viewModel.emitUiState(false, 7, result.message)
        }
    }
}
