/*
 * Starts the loading state for this screen by calling squareUiState with -1 and false.
 */
package com.privetor.yidian.model.viewmodel

internal fun UserViewModel.showMineDynLoading() {
    squareUiState(-1, false)
}
