/*
 * Emits a loading UI state for the video URL search.
 */
package com.privetor.yidian.model.viewmodel

fun SearchViewModel.searchVideoUrlLoading() {
    emitUiState(true, 4)
}
