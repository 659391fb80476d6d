package com.privetor.yidian.model.viewmodel

/**
 * Same success test as the other emitters; failure passes the message but no data.
 */
internal fun emitFollowUser(
    viewModel: SearchViewModel,
    result: com.privetor.yidian.base.Result<*>
) {
    // 3 is the UI action code of the follow request
    if (com.privetor.yidian.base.Result.success(result).status == result.status) {
        viewModel.emitUiState(false, 3, data = result.data)
    } else {
        viewModel.emitUiState(
            false,
            3,
            message = result.message
        )
    }
}
