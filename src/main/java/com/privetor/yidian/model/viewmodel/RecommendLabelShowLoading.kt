/*
 * Constructs a LabelUIState with isLoading = true for the recommended-label list.
 */
package com.privetor.yidian.model.viewmodel

internal fun LabelViewModel.recommendLabelShowLoading() {
    LabelUIState(
        isLoading = true,
    )
}
