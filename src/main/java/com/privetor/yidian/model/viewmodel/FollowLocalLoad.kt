/*
 * Asks followLocalInfoRepository to follow a location, then switches to the main dispatcher to
 * emit a UI state holding either the returned data or the error message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LocationViewModel.followLocalLoad(locationId: Long, type: Int) {
    val result = followLocalInfoRepository.followLocation(locationId, type)
    withContext(Dispatchers.Main) {
        // Success means result's status equals the status a success Result carries; showSnackBar
        // is 5 on both branches.
        if (Result.success(result).status == result.status) {
            emitUiState(
                showLoading = false,
                showSnackBar = 5,
                data = result.data
            )
        } else {
            emitUiState(
                showLoading = false,
                showSnackBar = 5,
                error = result.message
            )
        }
    }
}
