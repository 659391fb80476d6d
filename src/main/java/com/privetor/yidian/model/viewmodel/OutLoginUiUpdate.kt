package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

/**
 * Maps a Result to one emission; both branches pass false and 1 first.
 */
internal class OutLoginUiUpdate(
    private val viewModel: UserViewModel,
    private val result: Result<*>
) {
    fun update(){
        // a successful result carries the same status as one built by Result.success
        if (Result.success(result).status == result.status) {
            viewModel.emitUiState(false, 1, data = result.data)
        }else{
            // The message goes in positionally as the third argument, not by name.
            viewModel.emitUiState(false, 1, result.message)
        }
    }
}
