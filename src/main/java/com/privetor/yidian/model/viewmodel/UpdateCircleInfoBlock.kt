/*
 * Changes one circle field: emits loading on Main, sends circleId, type and content to the
 * repository in the caller's context, then reports on Main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CircleViewModel.updateCircleInfoBlock(
    circleId: Long,
    type: Int,
    content: String
) {
    withContext(Dispatchers.Main) {
        emitUiState(showLoading = true)
    }
    val result = circleChangeInfoRepository.changeCircleInfo(circleId, type, content)
    withContext(Dispatchers.Main) {
        // showLoading and type are not passed, so emitUiState's defaults apply.
        if (Result.success(result).status == result.status) {
            emitUiState(
                data = result.data
            )
        } else {
            emitUiState(
                message = result.message
            )
        }
    }
}
