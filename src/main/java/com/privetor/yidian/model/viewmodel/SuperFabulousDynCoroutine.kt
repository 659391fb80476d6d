/*
 * Calls fabulousDyn(dynId, 2) on the caller's dispatcher, then on Main emits state 7 with the
 * data, or the message when the status differs from success; no loading state precedes the call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SuperFabulousDynCoroutine(viewModel: SearchViewModel, dynId: Long) {
    val fabulousResult = viewModel.fabulousDynRepository.fabulousDyn(dynId, 2)
    withContext(Dispatchers.Main) {
        if (Result.success(fabulousResult).status == fabulousResult.status) {
            viewModel.emitUiState(isLoading = false, 7, data = fabulousResult.data)
        } else {
            viewModel.emitUiState(isLoading = false, 7, error = fabulousResult.message)
        }
    }
}
