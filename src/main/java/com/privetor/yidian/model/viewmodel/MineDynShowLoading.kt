/*
 * Passes -1 and false to squareUiState before the dynamics fetch.
 */
package com.privetor.yidian.model.viewmodel

fun mineDynShowLoading(model: SquareViewModel) {
    model.squareUiState(-1, false)
}
