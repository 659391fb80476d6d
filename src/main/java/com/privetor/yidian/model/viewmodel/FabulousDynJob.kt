/*
 * Sends a like request for a dynamic, then reports the outcome through emitUiState on
 * Dispatchers.Main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LabelViewModel.fabulousDynJob(
    dynId: Long,
    type: Int,
) {
    val result = fabulousDynRepository.fabulousDyn(dynId, type)
    withContext(Dispatchers.Main) {
        // Success means this status equals that of a Result built by Result.success; any other
        // status shows the message instead.
        if (Result.success(result).status == result.status) {
            emitUiState(false, 5, showSuccess = result.data)
        } else {
            emitUiState(false, 5, result.message)
        }
    }
}
