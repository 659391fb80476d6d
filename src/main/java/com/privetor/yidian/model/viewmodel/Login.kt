/*
 * Submits the login body through the repository and emits the outcome as UI state, switching to
 * the main dispatcher for each emission.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.LoginPostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.loginAndEmit(loginPostBean: LoginPostBean) {
    withContext(Dispatchers.Main) {
        emitUiState(false)
    }
    // The repository call runs on whatever dispatcher the caller uses, after the first state is
    // emitted.
    val result = loginRepository.login(loginPostBean)
    withContext(Dispatchers.Main) {
        if (Result.success(result).status == result.status) {
            emitUiState(data = result.data)
        } else {
            emitUiState(message = result.message)
        }
    }
}
