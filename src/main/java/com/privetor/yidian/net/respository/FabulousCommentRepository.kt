/*
 * Sends a fabulousComment request for a commentId and a type code, then maps the service reply to
 * a Result of String through safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class FabulousCommentRepository : BaseRepository<Int, String>() {
    /**
     * The type value is passed to the service untouched, and this class neither checks it nor
     * gives meaning to any of its values.
     */
    suspend fun fabulousComment(commentId: Long, type: Int): Result<String> = safeApiCall(
        { requestFabulousComm(commentId, type) },
        "请求失败"
    )

    private suspend fun requestFabulousComm(commentId: Long, type: Int): Result<String> {
        val priveTorService = PriveTorRetrofit.getService()
        val response = priveTorService.fabulousComment(commentId, type)
        // If isSuccess is true, the result is Result.success with the data; otherwise it is
        // Result.error with the message and the data.
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message, response.data
        )
    }
}
