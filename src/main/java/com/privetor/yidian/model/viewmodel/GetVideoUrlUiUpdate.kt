package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

/**
 * Turns a repository Result into exactly one UI emission, either data or error.
 */
internal class GetVideoUrlUiUpdate(
    private val viewModel: UserViewModel,
    private val result: Result<*>
) {
    fun update(){
        // a successful result carries the same status as one built by Result.success
        if (Result.success(result).status == result.status) {
            viewModel.emitUiState(data = result.data)
        }else{
            viewModel.emitUiState(error = result.message)
        }
    }
}
