/*
 * Fetches a page of a circle's BB list, building a loading BBState on the main thread before the
 * repository call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.loadBBList(
    circleId: Long,
    pageSize: Int,
    pageNum: Int
) {
    withContext(Dispatchers.Main) { BBState(true) }
    val result = bbListRepository.getBBList(circleId, pageSize, pageNum)
    withContext(Dispatchers.Main) {
        // Success is judged by status equality with Result.success; on failure only the message is
        // passed on.
        if (Result.success(result).status == result.status) {
            BBState(data = result.data)
        } else {
            BBState(message = result.message)
        }
    }
}
