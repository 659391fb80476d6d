/*
 * Fetches video info through getVideoInfoRepository, emitting a state with false on the main
 * dispatcher first, then emitting either the returned data or its message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SquareViewModel.newLoadVideoInfo() {
    withContext(Dispatchers.Main) {
        emitUiState(false)
    }

    val result = getVideoInfoRepository.getVideoInfo()

    withContext(Dispatchers.Main) {
        // On success, data is emitted alongside 12; any other status emits the message instead.
        if (Result.success(result).status == result.status) {
            emitUiState(false, 12, data = result.data)
        } else {
            emitUiState(false, 12, message = result.message)
        }
    }
}
