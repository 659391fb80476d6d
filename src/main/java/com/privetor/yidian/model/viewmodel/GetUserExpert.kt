/*
 * Loads user expert data through the repository and emits the outcome as UI state on the main
 * dispatcher, emitting nothing before the repository call returns.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LoginViewModel.getUserExpertAndEmit() {
    val result = getUserExpertRepository.getUserExpert()
    withContext(Dispatchers.Main) {
        if (Result.success(result).status == result.status) {
            emitUiState(data = result.data)
        } else {
            emitUiState(message = result.message)
        }
    }
}
