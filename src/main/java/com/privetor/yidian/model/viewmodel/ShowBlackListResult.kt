/*
 * Maps a black list Result to UIFansState with loading false, passing the data on success or the
 * message otherwise.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MineFansModel

internal fun UserViewModel.showBlackListResult(result: Result<List<MineFansModel>>) {
    // Success means the status equals the status of Result.success(result).
    if (Result.success(result).status == result.status) {
        UIFansState(false, null, result.data)
    } else {
        UIFansState(false, result.message, null)
    }
}
