/*
 * Calls the shield repository in the caller's coroutine context, then passes its result to
 * emitShieldResult on the main dispatcher.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocationViewModel.shieldDynLoad(otherId: Long, type: Int) {
    val result = shieldRepository.shield(otherId, type)
    withContext(Dispatchers.Main) {
        emitShieldResult(result)
    }
}
