/*
 * Invoking it calls LoginViewModel.emitUiState with false as the first argument.
 */
package com.privetor.yidian.model.viewmodel

class SaveDeviceTokenLoadingUi(private val model: LoginViewModel) {
    operator fun invoke() {
        model.emitUiState(false)
    }
}
