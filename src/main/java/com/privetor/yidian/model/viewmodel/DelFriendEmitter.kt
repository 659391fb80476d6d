/*
 * Emits one UI state through the view model, passing only false.
 */
package com.privetor.yidian.model.viewmodel

internal class DelFriendEmitter(private val viewModel: UserViewModel) {

    fun emit() {
        viewModel.emitUiState(false)
    }
}
