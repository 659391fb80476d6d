package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

fun SearchViewModel.searchVideoUrlResult(request: Result<Any>) {
    // Any status other than a success Result's status counts as failure and reports
    // request.message.
    if (Result.success(request).status == request.status) {
        emitUiState(dashUrl = request.data)
    } else {
        emitUiState(error = request.message)
    }
}
