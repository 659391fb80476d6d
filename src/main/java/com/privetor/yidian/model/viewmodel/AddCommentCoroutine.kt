/*
 * Posts a comment with the given content for dynId through the view model's addCommentRepository.
 * It shows a loading state on the main thread before the request, then reports either the returned
 * data or the error message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddCommentCoroutine(
     private val viewModel: SquareViewModel,
     private val dynId:Long,
     private val content:String
) {
    suspend fun invoke() {
        withContext(Dispatchers.Main) {
            viewModel.AddCommentUIState(loading = true)

        }
        // This call runs in the caller's coroutine context and starts only after the loading
        // update has finished, because withContext returns only when its block completes.
        val result = viewModel.addCommentRepository.addComment(dynId, content)
        withContext(Dispatchers.Main) {
            // the call succeeded when its status equals the status of a success result
            if (Result.success(result).status == result.status) {
                // Both outcomes use type 15 and clear loading.
                viewModel.AddCommentUIState(loading = false, type = 15, msg = result.data)
            } else {
                viewModel.AddCommentUIState(loading = false, type = 15, error = result.message)
            }

        }

    }

}
