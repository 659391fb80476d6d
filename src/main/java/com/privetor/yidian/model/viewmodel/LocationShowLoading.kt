/*
 * Called on Main before the location fetch, emitting true as the first argument.
 */
package com.privetor.yidian.model.viewmodel

fun locationShowLoading(model: SquareViewModel) {
    model.emitUiState(true)
}
