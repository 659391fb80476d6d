/*
 * Asks the shield repository to shield otherId with the given type. It then emits, on Main, a UI
 * state tagged action 2 that carries the result data on success or the result's own message on
 * failure.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SquareViewModelShieldDynAction(
    private val viewModel: SquareViewModel,
    private val otherId: Long,
    private val type: Int
) {
    suspend fun invoke() {
        // This call runs on the coroutine's current dispatcher; only the emission below is moved
        // to Main.
        val result: Result<*> = viewModel.shieldRepository.shield(otherId, type)
        withContext(Dispatchers.Main) {
            if (Result.success<Any>(result).status == result.status) {
                viewModel.emitUiState(
                    isLoading = false,
                    action = 2,
                    data = result.data
                )
            } else {
                viewModel.emitUiState(isLoading = false, action = 2, message = result.message)
            }
        }
    }
}
