/*
 * Passes -1 and true to squareUiState, where the mine-dynamics loading call passes false.
 */
package com.privetor.yidian.model.viewmodel

fun newestSquareShowLoading(model: SquareViewModel) {
    model.squareUiState(-1, true)
}
