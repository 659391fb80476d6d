/*
 * Emits a UI state with false as its first argument.
 */
package com.privetor.yidian.model.viewmodel

suspend fun SquareViewModel.newShowVideoUrlLoading() {
    emitUiState(false)
}
