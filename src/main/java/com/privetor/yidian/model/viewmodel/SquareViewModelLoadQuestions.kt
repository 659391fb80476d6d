/*
 * Loads questions the same way as loadNewstSquare: loading state on main, repository call on the
 * caller's dispatcher, then data or message on main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//获取本页问题
suspend fun SquareViewModel.loadQuestions() {
    withContext(Dispatchers.Main) {
        squareUiState(-1, loading = true)
    }
    val result = questionRepository.getQuestion()
    withContext(Dispatchers.Main) {
        // Any status other than success is treated as an error.
        if (Result.success(result).status == result.status) {
            squareUiState(data = result.data)
        } else {
            squareUiState(error = result.message)
        }
    }
}
