/*
 * Shows discover-circle loading on the main thread, fetches in the caller's context, then hands
 * the result back on main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.loadDiscoverCircle() {
    withContext(Dispatchers.Main) {
        showDiscoverCircleLoading()
    }
    val result = discoverCircleRepository.getDiscoverCircle()
    withContext(Dispatchers.Main) {
        showDiscoverCircleResult(result)
    }
}
