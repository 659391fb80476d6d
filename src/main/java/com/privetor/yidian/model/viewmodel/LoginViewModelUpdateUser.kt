/*
 * Updates the user through the view model's repository and publishes the outcome as UI state on
 * the main dispatcher. On success it publishes the returned data, and otherwise it publishes the
 * returned message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.UserPostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoginViewModelUpdateUser(
    private val viewModel: LoginViewModel,
    private val userPostBean: UserPostBean
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            viewModel.emitUiState(isLoading = false)
        }
        val result = viewModel.updateUserRepository.updateUser(userPostBean)
        withContext(Dispatchers.Main) {
            when {
                // Success is detected by comparing the result's status with that of a freshly
                // built success Result. Any other status takes the message branch.
                Result.success(result).status == result.status -> {
                    viewModel.emitUiState(
                        isLoading = false,
                        data = result.data
                    )
                }
                else -> {
                    viewModel.emitUiState(
                        message = result.message,
                        isLoading = false
                    )
                }
            }
        }
    }
}
