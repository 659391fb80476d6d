/*
 * Follows or unfollows a user through the repository in the caller's context, then emits the
 * outcome on Dispatchers.Main.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LabelViewModel.followUserJob(
    followId: Long,
    type: Int
) {
    val result = followUserRepository.followUser(followId, type)
    withContext(Dispatchers.Main){
        if (Result.success(
                result
            ).status == result.status
        ) {
                // Both branches pass false and 3; only the payload differs: the data on success,
                // the message otherwise.
                emitUiState(false,3,showSuccess = result.data)
            } else {
                emitUiState(false,3,result.message)
            }
    }
}
