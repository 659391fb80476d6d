/*
 * Sends a follow request through followUserRepository and emits UI state on the main thread tagged
 * with type 3, with the response data on success or the message on failure.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SquareViewModel.followUserTask(followId:Long,type:Int){
    val res = followUserRepository.followUser(followId,type)
    withContext(Dispatchers.Main) {
        // Only an exact match with the success status counts as success, and any other status is
        // treated as a failure.
        if (Result.success(res).status == res.status){
            this@followUserTask.emitUiState(
                false,
                type = 3,
                data = res.data
            )
        }else{
            this@followUserTask.emitUiState(
                false,
                type = 3,
                fail = res.message,
            )
        }
    }
}
