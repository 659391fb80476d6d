/*
 * Shows the progress indicator through emitUiState when circle creation begins.
 */
package com.privetor.yidian.model.viewmodel

internal fun CircleViewModel.createCircleStart() {
    emitUiState(showProgress = true)
}
