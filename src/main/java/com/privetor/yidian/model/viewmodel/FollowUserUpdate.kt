package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

/**
 * Does not switch to the main thread itself; type 1 tags follow-user outcomes.
 */
fun UserViewModel.followUserUpdate(response: Result<*>) {
    // the request succeeded when its status equals that of a success result
    if (Result.success(response).status == response.status) {
        emitUiState(showLoading = false, type = 1, data = response.data)
    } else {
        emitUiState(showLoading = false, type = 1, message = response.message)
    }
}
