/*
 * Turns an already fetched result into UI state type 14 on the view model, emitting its data when
 * the status matches Result.success(result) and its message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

internal class FabulousSecondCommentUi(
    private val viewModel: SquareViewModel,
    private val result: Result<*>
) {
    /**
     * Emits on the calling thread, with no dispatcher switch here.
     */
    fun run() {
        if (Result.success(result).status == result.status) {
            viewModel.emitUiState(
                false,
                type = 14,
                data = result.data
            )
        } else {
            viewModel.emitUiState(
                false,
                type = 14,
                message = result.message
            )
        }
    }
}
