/*
 * Runs the one-time login request between two UI updates: one emitUiState call before the
 * repository call, and one built from its Result after it.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.model.bean.post.LoginPostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnceLoginTask(private val model: LoginViewModel, private val onceLogin: LoginPostBean) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) { OnceLoginLoadingUi(model).invoke() }
        // Only the two UI steps switch to Main; this call runs in the caller's coroutine context.
        val result = model.onceLoginRepository.onceLogin(onceLogin)
        withContext(Dispatchers.Main) { OnceLoginResultUi(model, result).invoke() }
    }
}
