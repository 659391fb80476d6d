/*
 * Requests one page of friend data for a user id, with state objects built on the main dispatcher
 * before and after the call.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserViewModel.loadMineFriend(userId: Long, pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) {
        UIFansState(isLoading = true)
    }
    val result = mineFriendRepository.getFriends(userId, pageNum, pageSize)
    withContext(Dispatchers.Main) {
        when (result.status) {
            // Matches when the status equals the one a success Result carries; any other status
            // takes the error branch and keeps only the message.
            com.privetor.yidian.base.Result.success(result).status -> {
                UIFansState(datas = result.data)
            }
            else -> {
                UIFansState(errorMsg = result.message)
            }
        }
    }
}
