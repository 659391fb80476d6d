/*
 * Runs a shield request through the view model's repository, then reports the outcome back to the
 * view model on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShieldDynAction(
    private val viewModel: LabelViewModel,
    private val otherId: Long,
    private val type: Int
) {
    suspend operator fun invoke() {
        val result = viewModel.shieldRepository.shield(otherId, type)
        // UI state is emitted on Dispatchers.Main, after the suspending call returns.
        withContext(Dispatchers.Main) {
            when (Result.success(result).status) {
                result.status -> {
                    viewModel.emitUiState(false, 2, data = result.data)
                }
                else -> viewModel.emitUiState(false, 2, message = result.message)
            }
        }
    }
}
