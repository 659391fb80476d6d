/*
 * Calls shieldRepository.shield on the caller's dispatcher, emitting state 2 on Main first as
 * loading, then with the returned data or message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShieldDynCoroutine(viewModel: SearchViewModel, otherId: Long, type: Int) {
    withContext(Dispatchers.Main) {
        viewModel.emitUiState(isLoading = true, 2)
    }
    val shieldResult = viewModel.shieldRepository.shield(otherId, type)
    withContext(Dispatchers.Main) {
        // A status equal to that of a Result.success wrapper counts as success; any other status
        // sends the message as the error.
        if (Result.success(shieldResult).status == shieldResult.status) {
            viewModel.emitUiState(isLoading = false, 2, data = shieldResult.data)
        } else {
            viewModel.emitUiState(isLoading = false, 2, error = shieldResult.message)
        }
    }
}
