/*
 * Loads the URL for one video id. It posts a loading state on the main thread, asks the repository
 * for the URL, then posts the result state back on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoUrlFetch(val viewModel : LocationViewModel,private val videoId : String) {

    suspend fun load() {
        withContext(Dispatchers.Main) {
            VideoUrlLoadingState(this@VideoUrlFetch).emit()
        }

        // Runs in the caller's coroutine context, not on the main thread.
        val result = viewModel.dynVideoUrlRepository.getVideoUrl(videoId)

        withContext(Dispatchers.Main) {
            VideoUrlResultState(this@VideoUrlFetch, result).emit() }
    }

}
