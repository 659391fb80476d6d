/*
 * Delivers a comment-info result to the view model's emitUiState, passing the data on success or
 * the message on failure.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.CoroutineScope

class GetCommentInfoResultTask(
    private val model: SquareViewModel,
    private val result: Result<*>) {
    suspend fun run(scope: CoroutineScope) {
        // Uses the same status check as the dynamics result task, and passes the data on without a
        // cast.
        if (Result.success(result).status == result.status) {
            model.emitUiState(
                data = result.data
            )
        } else {
            model.emitUiState(
                error = result.message
            )
        }

    }
}
