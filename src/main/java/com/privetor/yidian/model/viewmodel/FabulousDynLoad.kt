/*
 * Calls fabulousDynRepository on the caller's dispatcher, then passes the result to fabulousDynUi
 * on the main dispatcher.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocationViewModel.fabulousDynLoad(dynId: Long, type: Int) {
    val result = fabulousDynRepository.fabulousDyn(dynId, type)
    withContext(Dispatchers.Main) {
        fabulousDynUi(result)
    }
}
