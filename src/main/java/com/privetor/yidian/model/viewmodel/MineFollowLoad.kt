/*
 * Fetches one page of follow data for a user id from the repository, building a loading state on
 * the main dispatcher before the call and a data or error state there after it.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserViewModel.loadMineFollow(userId: Long, pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) {
        UIFollowState(isLoading = true, errorMsg = null, datas = null)
    }
    // Runs on the caller's dispatcher, between the two main-dispatcher blocks.
    val result = mineFollowRepository.getFollow(userId, pageNum, pageSize)
    withContext(Dispatchers.Main) {
        when (result.status) {
            com.privetor.yidian.base.Result.success(result).status -> {
                UIFollowState(isLoading = false, errorMsg = null, datas = result.data)
            }
            else -> {
                UIFollowState(isLoading = false, errorMsg = result.message, datas = null)
            }
        }
    }
}
