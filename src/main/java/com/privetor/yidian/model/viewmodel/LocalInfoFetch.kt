/*
 * Loads local info for one coordinate pair. It first posts a loading state on the main thread,
 * then queries the repository, then posts the result state back on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalInfoFetch(val viewModel : LocationViewModel,private val longitudes : Double,private val latitudes : Double) {

    suspend fun load() {
        withContext(Dispatchers.Main) {
            LocalInfoLoadingState(this@LocalInfoFetch).emit()
        }

        // Runs in the caller's coroutine context, and longitude is passed before latitude.
        val result = viewModel.newLocalInfoRepository.getLocalInfo(longitudes, latitudes)
        withContext(Dispatchers.Main) {
            LocalInfoResultState(this@LocalInfoFetch, result).emit() }
    }

}
