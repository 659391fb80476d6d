/*
 * Sets or clears the panel loading flag through emitUiState.
 */
package com.privetor.yidian.model.viewmodel

fun PanelViewModel.showPanelLoading() {
    emitUiState(
        isLoading = true
    )
}

fun PanelViewModel.clearPanelLoading() {
    emitUiState(
        isLoading = false
    )
}
