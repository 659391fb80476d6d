/*
 * Calls fabulousDynRepository with type 2, then emits UI state code 7 on the main dispatcher,
 * carrying either the returned data or the message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocationViewModel.superFabulousDyn(dynId: Long) {
    val result = fabulousDynRepository.fabulousDyn(dynId, 2)
    withContext(Dispatchers.Main) {
        // Success means the result's status equals the status of a success Result wrapping it.
        if (Result.success(result).status == result.status) {
            emitUiState(false, 7, data = result.data)
        } else {
            emitUiState(false, 7, message = result.message)
        }
    }
}
