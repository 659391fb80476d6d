/*
 * Calls addCircleRepository.addCircle for circleId between two main-dispatcher emissions; the
 * loading state carries the caller's type, but the result state always uses code 10.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CircleViewModel.addCircle(type: Int, circleId: Long) {
    withContext(Dispatchers.Main){
        emitUiState(true, type)
    }
    val result = addCircleRepository.addCircle(circleId)

    withContext(Dispatchers.Main) {
        // A status matching Result.success(result) emits data; otherwise the message.
        if (Result.success(result).status == result.status) {
            emitUiState(false, 10, data = result.data)
        } else {
            emitUiState(false, 10, message = result.message)
        }
    }

}
