/*
 * Sends one resource upload through the view model's publish resource repository and reports the
 * outcome as UI state. invoke first emits a non-loading state on Main. It then calls the
 * repository on the caller's dispatcher, and finally returns to Main to emit a state tagged action
 * 11.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SquareViewModelPublishResourceAction(
    private val viewModel: SquareViewModel,
    private val publishResource: PublishSourcePostBean
) {
    suspend fun invoke() {
        withContext(Dispatchers.Main) {
            viewModel.emitUiState(isLoading = false)
        }
        val result: Result<*> = viewModel.publishResourceRepository.publishResource(publishResource)
        withContext(Dispatchers.Main) {
            // Success is judged by comparing result's status with the status of Result.success
            // wrapping it.
            if (Result.success<Any>(result).status == result.status) {
                viewModel.emitUiState(
                    isLoading = false,
                    action = 11,
                    data = result.data
                )
            } else {
                // Unlike the shield action, this failure branch discards result.message and shows
                // this fixed text instead.
                viewModel.emitUiState(isLoading = false, action = 11, message = "上传失败")
            }
        }
    }
}
