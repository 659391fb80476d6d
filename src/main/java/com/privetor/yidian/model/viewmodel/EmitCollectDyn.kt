package com.privetor.yidian.model.viewmodel

/**
 * A status equal to the one Result.success gives emits data; any other status emits only the
 * message.
 */
internal fun emitCollectDyn(viewModel: SearchViewModel, result: com.privetor.yidian.base.Result<*>) {
    // 1 is the UI action code of the collect request
    if (com.privetor.yidian.base.Result.success(result).status == result.status) {
        viewModel.emitUiState(false, 1, data = result.data)
    } else {
        viewModel.emitUiState(false, 1, message = result.message)
    }
}
