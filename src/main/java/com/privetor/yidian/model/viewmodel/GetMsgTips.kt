/*
 * Loads message tips through the repository and emits the outcome as UI state, switching to the
 * main dispatcher for every emission.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LoginViewModel.getMsgTipsAndEmit() {
    withContext(Dispatchers.Main) {
        emitUiState(false)
    }
    val result = msgTipsRepository.getMsgTips()
    withContext(Dispatchers.Main) {
        // A status matching that of a success Result emits the data, and any other status emits
        // the message.
        if (Result.success(result).status == result.status) {
            emitUiState(data = result.data)
        } else {
            emitUiState(message = result.message)
        }
    }
}
