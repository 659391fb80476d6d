/*
 * Fetches the action sum for otherId, emitting UI state on the main thread before and after.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PanelViewModel.loadPanelActionSum(otherId: Long) {
    withContext(Dispatchers.Main) { emitUiState(false) }
    val result = panelActionSumRepository.getPanelActionSum(otherId)
    withContext(Dispatchers.Main) {
        // Success means the status matches a success Result's; otherwise the message is emitted.
        if (Result.success(result).status == result.status) {
            emitUiState(false, isSuccess = true, data= result.data )
        } else {
            emitUiState(false, isSuccess = false, message = result.message)
        }
    }
}
