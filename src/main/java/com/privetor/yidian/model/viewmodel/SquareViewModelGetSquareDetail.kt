/*
 * Loads one square item's detail by dynId. A loading state is emitted on the main thread, then the
 * repository result is emitted as data or as an error message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SquareViewModel.loadSquareDetail(dynId: Long) {
    withContext(Dispatchers.Main) {
        //loading
        emitUiState(loading = true)
    }
    val result = squareDetailRepository.getSquareDetail(dynId)
    withContext(Dispatchers.Main) {
        // The result counts as success only if its status matches a freshly built success Result,
        // so every other status shows the message.
        if (Result.success(result).status == result.status) {
            //success
            emitUiState(data = result.data)
        } else {
            //error
            emitUiState(message = result.message)
        }
    }
}
