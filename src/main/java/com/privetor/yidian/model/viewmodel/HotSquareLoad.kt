/*
 * Shows loading, fetches a page of hot dynamics, then shows the result, with both UI steps
 * switched to Main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun hotSquareLoad(
    model: SquareViewModel,
    request: Int,
    circleId: String,
    type: Int,
    pageNum: Int,
    pageSize: Int,
) {
    withContext(Dispatchers.Main) { model.showHotSquareLoading(request) }
    // Called in the calling coroutine's context, between the two Main switches.
    val result = model.hotDynamicRepository.getHotDynamic(circleId, type, pageNum, pageSize)
    withContext(Dispatchers.Main){model.showHotSquareResult(result)}
}
