/*
 * Sends a fabulousDyn request for dynId and hands the returned data or message to the view model
 * on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SuperFabulousDynAction(
    private val viewModel: LabelViewModel,
    private val dynId: Long
) {
    suspend operator fun invoke() {
        val result = viewModel.fabulousDynRepository.fabulousDyn(dynId, 2)
        withContext(Dispatchers.Main) {
            // Data is emitted only when result.status equals Result.success(result).status; any
            // other status emits the message.
            when (Result.success(result).status) {
                result.status -> {
                    viewModel.emitUiState(false, 6, data = result.data)
                }
                else -> viewModel.emitUiState(false, 6, message = result.message)
            }
        }
    }
}
