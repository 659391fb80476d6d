/*
 * Signals loading on the main thread, loads the circle detail from the repository on the caller's
 * dispatcher, then delivers the result back on main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.circleDetailFetch(circleId: Long) {
    withContext(Dispatchers.Main) {
        circleDetailLoading()
    }
    val result = circleDetailRepository.circleDetail(circleId)
    withContext(Dispatchers.Main) {
        circleDetailResult(result)
    }
}
