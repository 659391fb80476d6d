/*
 * Fetches one page of the other user's panel friends: it calls UIFriendState(false) on Main,
 * queries the repository, then passes the list or the error message on Main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PanelViewModel.getPanelFriendLambda(otherId: Long, pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) {
        UIFriendState(false)
    }
    // The repository call runs on the caller's dispatcher, between the two switches to Main.
    val result = panelFriendListRepository.getPanelFriend(otherId, pageNum, pageSize)
    withContext(Dispatchers.Main) {
        if (Result.success(result).status == result.status) {
            UIFriendState(list = result.data)
        } else {
            UIFriendState(message = result.message)
        }
    }
}
