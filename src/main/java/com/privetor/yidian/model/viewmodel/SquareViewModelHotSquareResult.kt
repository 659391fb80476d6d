/*
 * Maps a finished hot-square Result onto squareUiState, without switching dispatcher.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.base.Result

internal suspend fun SquareViewModel.showHotSquareResult(result: Result<*>) {
    if (result.status == Result.success(result).status) {
        // Non-list data throws ClassCastException here; element types go unchecked.
        @Suppress("UNCHECKED_CAST")
        squareUiState(data = result.data as List<SquareModel>?)
    } else {
        squareUiState(message = result.message)
    }
}
