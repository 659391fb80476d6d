/*
 * Turns an Int result into a state, data when its status matches Result.success, else message,
 * without switching dispatchers.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

internal suspend fun CircleViewModel.cardNoticeResult(result: Result<Int>) {
    if (Result.success(result).status == result.status) {
        emitUiState(data = result.data)
    } else {
        emitUiState(message = result.message)
    }
}
