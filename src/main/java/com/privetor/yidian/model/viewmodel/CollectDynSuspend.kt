/*
 * Calls collectRepository.collect on the caller's dispatcher, then hands the Result to
 * collectDynResult on Main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SquareViewModel.collectDynSuspend(
    dynId: Long,
    type: Int
) {
    val result = collectRepository.collect(dynId, type)
    withContext(Dispatchers.Main) {
        collectDynResult(result)
    }
}
