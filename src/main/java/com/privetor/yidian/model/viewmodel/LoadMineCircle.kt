/*
 * Loads one page of a user's circles: resets UI state on main, fetches from the repository, then
 * posts data or error on main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.loadMineCircle(userId: Long, pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) {
        UIState(false)
    }
    val result = mineCircleRepository.getCircle(userId, pageNum, pageSize)
    withContext(Dispatchers.Main) {
        if (Result.success(result).status == result.status) {
            // Both outcomes clear loading and report pageCode 1 whatever pageNum was requested.
            UIState(
                isLoading = false,
                pageCode = 1,
                data = result.data
            )
        } else {
            UIState(
                isLoading = false,
                pageCode = 1,
                errorMsg = result.message
            )
        }
    }
}
