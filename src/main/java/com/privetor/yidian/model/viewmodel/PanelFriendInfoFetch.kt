/*
 * Emits loading on main, fetches panel friend info for otherId, then emits its data or error
 * message on main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserViewModel.fetchPanelFriendInfo(otherId: Long) {
    withContext(Dispatchers.Main) { emitUiState(true) }
    val result = panelFriendInfoRepository.getPanelFriend(otherId)
    withContext(Dispatchers.Main) {
        // Success means the status equals that of a Result.success wrapper built around this
        // result.
        if (Result.success(result).status == result.status) {
            emitUiState(false, 2, showSuccess = result.data)
        } else emitUiState(false, 2, result.message)
    }
}
