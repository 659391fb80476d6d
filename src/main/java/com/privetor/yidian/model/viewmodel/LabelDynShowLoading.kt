package com.privetor.yidian.model.viewmodel

/**
 * Passes isLoading = true to dynUIState while the dynamic list loads.
 */
internal fun LabelViewModel.labelDynShowLoading() =
    dynUIState(
        isLoading = true,
    )
