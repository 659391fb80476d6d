/*
 * Calls the card notify repository in the caller's context and switches to the main dispatcher for
 * every UI state emission.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CircleViewModel.cardNotifyRequest(circleId: Long, type: Int) {
    withContext(Dispatchers.Main) {
        emitUiState(showProgress = false)
    }
    val result = cardNotifyRepository.cardNotify(circleId, type)
    withContext(Dispatchers.Main) {
        // A status matching Result.success's emits data; any other emits only the message.
        if (Result.success(result).status == result.status) {
            emitUiState(data = result.data)
        } else {
            emitUiState(message = result.message)
        }
    }
}
