/*
 * Builds a LivePhotoUIState marked as not loading; the function itself returns nothing.
 */
package com.privetor.yidian.model.viewmodel

internal fun UserViewModel.mineLivePhotoUiState() {
    LivePhotoUIState(isLoading = false)
}
