/*
 * Shows loading, fetches one page of dynamics for followId, then shows the result, switching to
 * Main for both UI steps.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun mineDynLoad(
    model: SquareViewModel,
    followId: Long,
    pageNum: Int,
    pageSize: Int
) {
    withContext(Dispatchers.Main) { mineDynShowLoading(model) }
    val result = model.mineDynRepository.getMineDyn(followId, pageNum, pageSize)
    withContext(Dispatchers.Main){mineDynShowResult(model,result)}
}
