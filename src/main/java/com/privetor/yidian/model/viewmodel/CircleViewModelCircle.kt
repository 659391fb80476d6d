/*
 * Loads a circle page by code, building a loading UIState on the main thread, then a data or
 * message UIState.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.loadCircle(
    code: String,
    pageNum: Int,
    pageSize: Int
) {
    withContext(Dispatchers.Main) { UIState(true) }
    // Arguments go pageNum before pageSize, the reverse of the getBBList call.
    val result = circleRepository.getCircle(code, pageNum, pageSize)
    withContext(Dispatchers.Main) {
        if (Result.success(result).status == result.status) {
            UIState(data = result.data)
        } else {
            UIState(message = result.message)
        }
    }
}
