/*
 * Reports circle detail progress through emitUiState: a loading flag first, then data on success
 * or the message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

fun CircleViewModel.showCircleDetailLoading() {
    emitUiState(showLoading = true)
}

fun CircleViewModel.showCircleDetailResult(result: Result<*>) {
    if (Result.success(result).status == result.status) {
        emitUiState(data = result.data)
    } else {
        emitUiState(message = result.message)
    }
}
