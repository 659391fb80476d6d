/*
 * Loads a page of the followed square feed, posting loading (request -1), then data or message,
 * each through squareUiState on Dispatchers.Main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 关注分享
 */
internal suspend fun SquareViewModel.loadFollowSquare(pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) {
        squareUiState(-1, true)
    }
    val result = squareFollowRepository.getSquare(pageNum, pageSize)
    withContext(Dispatchers.Main) {
        // Any status other than the one Result.success carries counts as failure.
        if (result.status == Result.success(result).status) {
            squareUiState(data = result.data)
        } else {
            squareUiState(message = result.message)
        }
    }
}
