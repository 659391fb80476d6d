/*
 * Calls emitUiState with true as its first argument, on the view model held by the outer
 * coroutine.
 */
package com.privetor.yidian.model.viewmodel

class AddSecondCommentLoadingBlock(
    private val outer: AddSecondCommentCoroutine)  {
     fun invoke() {
         outer.viewModel.emitUiState(true)
    }
}
