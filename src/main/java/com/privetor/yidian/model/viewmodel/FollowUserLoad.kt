/*
 * Asks followUserRepository to follow a user, then switches to the main dispatcher to emit a UI
 * state holding either the returned data or the error message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocationViewModel.followUserLoad(followId: Long, type: Int) {
    val result = followUserRepository.followUser(followId, type)
    withContext(Dispatchers.Main) {
        // Success means result's status equals the status a success Result carries; showSnackBar
        // is 3 on both branches.
        if (Result.success(result).status == result.status) {
            emitUiState(
                showLoading = false,
                showSnackBar = 3,
                data = result.data
            )
        } else {
            emitUiState(
                showLoading = false,
                showSnackBar = 3,
                error = result.message
            )
        }
    }
}
