/*
 * Passes dynId and type to the view model's fabulousDyn repository call and emits the outcome as
 * UI state type 5 on the main dispatcher.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FabulousDynAction(
    private val viewModel: SquareViewModel,
    private val dynId: Long,
    private val type: Int
) {
    suspend fun execute() {

        val result = viewModel.fabulousDynRepository.fabulousDyn(dynId, type)
        withContext(Dispatchers.Main) {
            // A status equal to that of Result.success(result) emits the data; any other status
            // emits the message instead.
            if (Result.success(result).status == result.status) {
                viewModel.emitUiState(
                    false,
                    type = 5,
                    data = result.data
                )
            } else {
                viewModel.emitUiState(
                    false,
                    type = 5,
                    message = result.message
                )
            }
        }
    }
}
