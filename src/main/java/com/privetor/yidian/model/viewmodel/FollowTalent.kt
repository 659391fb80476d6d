/*
 * Sends a follow request through followUserRepository, then emits UI state on the main thread
 * tagged with type 6, carrying the response data or the failure message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SquareViewModel.followTalentTask(followId:Long,type:Int){
    val res = followUserRepository.followUser(followId,type)
    withContext(Dispatchers.Main) {
        // The status of a Result built by Result.success is the reference value for deciding
        // success.
        if (Result.success(res).status == res.status){
            // Type 6 separates this outcome from followUserTask, which uses the same repository
            // call but emits type 3.
            this@followTalentTask.emitUiState(
                false,
                type = 6,
                data = res.data
            )

        }else{
            this@followTalentTask.emitUiState(
                false,
                type = 6,
                fail = res.message,
            )
        }
    }
}
