package com.privetor.yidian.model.viewmodel

/**
 * Emits UI state with true and 4 directly, without switching dispatchers as the fetch functions
 * do.
 */
fun UserViewModel.showVideoUrlLoading() =
    emitUiState(true, 4)
