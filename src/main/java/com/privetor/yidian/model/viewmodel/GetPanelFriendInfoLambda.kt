/*
 * Loads one friend's panel info: it clears the UI state on Main, queries the repository, then
 * emits the outcome on Main with the value 2.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PanelViewModel.getPanelFriendInfoLambda(otherId: Long) {
    withContext(Dispatchers.Main) {
        emitUiState(false)//重置状态
    }
    val result = panelFriendInfoRepository.getPanelFriend(otherId)
    withContext(Dispatchers.Main) {
        // A result counts as success when its status equals the one that Result.success carries;
        // otherwise only the message is passed on.
        if (Result.success(result).status == result.status) {
            emitUiState(false, 2, data = result.data)
        } else {
            emitUiState(false, 2, message = result.message)
        }
    }
}
