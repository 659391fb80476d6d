/*
 * Calls addDynHistory for dynId through the view model's repository and emits the outcome on the
 * main thread. Unlike adding a comment, it emits no loading state before the request.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddDynHistoryCoroutine(
    val viewModel: SquareViewModel,
    private val dynId: Long,
) {
    suspend fun invoke(
    ) {
        // The request runs in the caller's context. Only the UI update below switches to Main.
        val result = viewModel.addDynHistoryRepository.addDynHistory(dynId)
        withContext(Dispatchers.Main) {
            // the call succeeded when its status equals the status of a success result
            if (Result.success(result).status == result.status) {
                // Both branches use type 8 and set loading to false.
                viewModel.emitUiState(loading = false, type = 8, data = result.data)
            } else {
                viewModel.emitUiState(loading = false, type = 8, error = result.message)
            }
        }
    }
}
