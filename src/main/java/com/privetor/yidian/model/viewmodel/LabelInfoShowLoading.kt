package com.privetor.yidian.model.viewmodel

/**
 * Passes isLoading = true to emitUiState while label info loads.
 */
internal fun LabelViewModel.labelInfoShowLoading() =
    emitUiState(
        isLoading = true,
    )
