/*
 * Loads one page of the square feed. It sets a loading state on the main thread, fetches the page
 * from squareRepository, then sets either the data or the error message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SquareViewModel.loadSquare(pageNum: Int) {
    withContext(Dispatchers.Main) {
        //loading
        squareUiState(-1, empty = true)
    }
    val result = squareRepository.getSquare(pageNum)
    withContext(Dispatchers.Main) {
        // Any status other than the one a success Result carries is treated as an error.
        if (Result.success(result).status == result.status) {
            //success
            squareUiState(data = result.data)
        } else {
            //error
            squareUiState(message = result.message)
        }
    }
}
