/*
 * Deletes a visitor through the view model's repository and reports the outcome as a type 2 UI
 * state on the main dispatcher.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserViewModel.delVisitorTask(userId:Long) {
    withContext(Dispatchers.Main) {
        emitUiState(showLoading = false)
    }
    // The request runs in the caller's context, and a response that is not a Result emits nothing
    // further.
    when (val response = delVisitorRepository.delVisitor(userId)) {
        is Result<*> -> {
            withContext(Dispatchers.Main) {
                // the request succeeded when its status equals that of a success result
                if (Result.success(response).status == response.status) {
                    emitUiState(showLoading = false, type = 2, data = response.data)
                } else {
                    // Failure keeps the same type but carries the message instead of data.
                    emitUiState(showLoading = false, type = 2, message = response.message)
                }
            }
        }
    }
}
