package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

internal fun UserViewModel.showBlackListResult(result: Result<List<UserBlackBean>>) {
    // Success means the status matches Result.success's; then data is passed, otherwise only the
    // message.
    if (Result.success(result).status == result.status) {
        UIFansState(false, null, result.data)
    } else {
        UIFansState(false, result.message, null)
    }
}
