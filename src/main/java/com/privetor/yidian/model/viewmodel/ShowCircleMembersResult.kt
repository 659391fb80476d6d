/*
 * Maps a circle member Result to UIMemberState with loading false, passing the data on success or
 * the message on failure.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CircleMemberModel

internal fun UserViewModel.showCircleMembersResult(result: Result<List<CircleMemberModel>>) {
    // Success means the status equals the status that Result.success gives.
    if (Result.success(result).status == result.status) {
        UIMemberState(false, null, result.data)
    } else {
        UIMemberState(false, result.message, null)
    }
}
