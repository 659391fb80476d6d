/*
 * Invoking it calls LoginViewModel.emitUiState with true, where the login loading steps pass
 * false.
 */
package com.privetor.yidian.model.viewmodel

class SendCodeLoadingUi(private val model: LoginViewModel) {
    operator fun invoke() {
        model.emitUiState(true)
    }
}
