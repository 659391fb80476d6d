/*
 * Deletes a dynamic by id through the view model's removal repository, then reports the outcome to
 * the view model as UI state type 4 on the main dispatcher.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DelDynAction(private val viewModel: SquareViewModel, private val dynId: Long) {
    suspend fun execute() {

        val result = viewModel.delDynamicRepository.removeDyn(dynId)
        withContext(Dispatchers.Main) {
            // Success means this status equals the status of Result.success(result); then the data
            // is emitted, otherwise the message.
            if (Result.success(result).status == result.status) {
                viewModel.emitUiState(
                    false,
                    type = 4,
                    data = result.data
                )
            } else {
                viewModel.emitUiState(
                    false,
                    type = 4,
                    message = result.message
                )
            }
        }
    }
}
