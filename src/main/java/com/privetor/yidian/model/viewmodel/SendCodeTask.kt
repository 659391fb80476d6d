/*
 * Sends the given mobile number through sendRepository.postCode, with one UI state emitted on Main
 * before the call and one after.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendCodeTask(private val model: LoginViewModel, private val mobile: String) {
     suspend operator fun invoke() {
        withContext(Dispatchers.Main) { SendCodeLoadingUi(model).invoke() }
        // Runs in the caller's coroutine context, not on Main.
        val result = model.sendRepository.postCode(mobile)
        withContext(Dispatchers.Main) { SendCodeResultUi(model, result).invoke() }
    }
}
