/*
 * Fetches the URL for a video, emitting a UI state on the main thread before the call and another
 * afterwards.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LabelViewModel.loadVideoUrl(videoId: String) {
    withContext(Dispatchers.Main) {
        // Emitted before the fetch starts.
        emitUiState(false, 4)
    }
    val result = dynVideoUrlRepository.getVideoUrl(videoId)
    withContext(Dispatchers.Main) {
        // Matching the success status emits the data; anything else emits only the message.
        if (Result.success(result).status == result.status) {
            emitUiState(data = result.data)
        } else {
            emitUiState(msg = result.message)
        }
    }
}
