/*
 * Leaves a circle: emits loading on Main, runs the repository call in the caller's context, then
 * emits type 1 on Main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CircleViewModel.outCircleBlock(circleId: Long) {
    withContext(Dispatchers.Main) {
        emitUiState(showLoading = true)
    }
    val result = outCircleRepository.outCircle(circleId)
    withContext(Dispatchers.Main) {
        // Success means the status matches what Result.success gives; otherwise only the message
        // is emitted with loading cleared.
        if (Result.success(result).status == result.status) {
            emitUiState(
                showLoading = false,
                type = 1,
                data = result.data
            )
        } else {
            emitUiState(
                showLoading = false, type = 1,
                message = result.message
            )
        }
    }
}
