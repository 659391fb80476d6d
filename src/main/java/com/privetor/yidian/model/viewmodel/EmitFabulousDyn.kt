package com.privetor.yidian.model.viewmodel

/**
 * Success is matched against the status Result.success gives; otherwise only the message is
 * emitted, without data.
 */
internal fun emitFabulousDyn(
    viewModel: SearchViewModel,
    result: com.privetor.yidian.base.Result<*>
) {
    // 5 is the UI action code of the fabulous request
    if (com.privetor.yidian.base.Result.success(result).status == result.status) {
        viewModel.emitUiState(false, 5, data = result.data)
    } else {
        viewModel.emitUiState(
            false,
            5,
            message = result.message
        )
    }
}
