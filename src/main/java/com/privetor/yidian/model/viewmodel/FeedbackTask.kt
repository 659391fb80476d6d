/*
 * Sends a feedback bean through the view model's repository and emits the outcome on the main
 * dispatcher as a type 10 UI state.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.FeedBackBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserViewModel.feedbackTask(feedBackBean: FeedBackBean) {
    // No UI state is emitted before this request, and a response that is not a Result emits
    // nothing.
    when (val response = feedBackRepository.feedback(feedBackBean)) {
        is Result<*> -> {
            withContext(Dispatchers.Main) {
                // the request succeeded when its status equals that of a success result
                if (Result.success(response).status == response.status) {
                    emitUiState(showLoading = false, type = 10, data = response.data)
                } else {
                    // Failure carries the message instead of data.
                    emitUiState(showLoading = false, type = 10, message = response.message)
                }
            }
        }
    }
}
