/*
 * Emits a view-model UI state whose first argument is false.
 */
package com.privetor.yidian.model.viewmodel

internal class MsgNotifyLoading(private val viewModel: UserViewModel) {
    fun update(){
        viewModel.emitUiState(false)
    }
}
