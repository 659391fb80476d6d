/*
 * Passes false to the view model's labelUIState, which resets that label state.
 */
package com.privetor.yidian.model.viewmodel

internal fun resetHotLabel(viewModel: SearchViewModel) {
    viewModel.labelUIState(false)
}
