/*
 * Translates a given Result into a type 0 UI state on the view model. On success it carries the
 * Result's data, and otherwise its message, with loading false in both cases.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

internal class DelFriendResultEmitter(private val viewModel: UserViewModel, private val result: Result<*>) {

    fun emit() {
        if (Result.success(result).status == result.status) {
            viewModel.emitUiState(loading = false, type = 0, data = result.data)
        } else {
            viewModel.emitUiState(loading = false, type = 0, message = result.message)
        }
    }
}
