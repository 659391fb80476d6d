package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

fun SearchViewModel.searchVideoUrlResult(result: Result<Any>) {
    // Any status other than a success Result's status counts as failure and reports
    // result.message.
    if (Result.success(result).status == result.status) {
        emitUiState(dashUrl = result.data)
    } else {
        emitUiState(error = result.message)
    }
}
