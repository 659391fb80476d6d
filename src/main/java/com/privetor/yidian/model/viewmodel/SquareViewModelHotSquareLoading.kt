/*
 * Posts the loading state for the given hot-square request without switching dispatcher.
 */
package com.privetor.yidian.model.viewmodel

/**
 * 热门分享
 */
internal suspend fun SquareViewModel.showHotSquareLoading(request: Int) {
    squareUiState(request, true)
}
