/*
 * Emits loading on main, fetches the user for userId, then emits its data or error message on
 * main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserViewModel.fetchUserInfo(userId: Long) {
    withContext(Dispatchers.Main) { emitUiState(true) }
    val result = userRepository.getUser(userId)
    withContext(Dispatchers.Main) {
        // Uses the same success test as fetchPanelFriendInfo, but passes only named arguments.
        if (Result.success(result).status == result.status) {
            emitUiState(showSuccess = result.data)
        } else emitUiState(showError = result.message)
    }
}
