/*
 * Loads activity info by id, emitting one state before the fetch and then either the data or the
 * error message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LabelViewModel.getActivityInfoJob(
    actId: Long
) {
    // This emit runs before the repository call, so the UI gets a state change before the fetch
    // completes.
    withContext(Dispatchers.Main) {
        emitUiState(false)
    }

        val result = activityInfoRepository.getActivityInfo(actId)

        withContext(Dispatchers.Main) {
            if (Result.success(result).status == result.status) {
                emitUiState(
                    showSuccess = result.data
                )
            } else {
                emitUiState(
                    showError = result.message
                )
            }
        }
    }
