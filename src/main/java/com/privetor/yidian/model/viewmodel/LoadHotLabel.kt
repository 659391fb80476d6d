/*
 * Fetches hot labels between two main-thread label state updates: a reset first, then either the
 * data or the error.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CircleViewModel.loadHotLabel() {
    withContext(Dispatchers.Main) {
        labelUIState(false)
    }
    val result = discoverHotLabelRepository.getHotLabel()
    withContext(Dispatchers.Main) {
        // The branch is chosen by matching a fresh success Result's status, so any other status
        // shows the message.
        if (Result.success(result).status == result.status) {
            labelUIState(data = result.data)
        } else {
            labelUIState(errorMsg = result.message)
        }
    }
}
