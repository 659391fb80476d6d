/*
 * Emits an initial UI state on the main thread, runs the user update off that switch, then emits
 * the returned data on success or the message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.UserPostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserViewModel.runUpdateUser(userPostBean: UserPostBean) {
    withContext(Dispatchers.Main) {
        emitUiState(false)
    }
    val result = updateUserRepository.updateUser(userPostBean)
    withContext(Dispatchers.Main) {
        // Success is judged by comparing status with that of a Result built by Result.success, so
        // data is never checked.
        if (Result.success(result).status == result.status) {
            emitUiState(false, 0, null, result.data)
        } else {
            emitUiState(false, 0, message = result.message)
        }
    }
}
