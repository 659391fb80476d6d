/*
 * Posts a comment for the given dynId and returns the server's string data as a Result. addComment
 * hands requestAddComment to safeApiCall with a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class AddCommentRepository : BaseRepository<Int, String>() {
    suspend fun addComment(dynId: Long, content: String): Result<String> {
        return safeApiCall(
            call = { requestAddComment(dynId, content) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestAddComment(dynId: Long, content: String): Result<String> {
        // dynId is sent ahead of the comment text.
        val response = PriveTorRetrofit.service.publishComment(dynId, content)
        // isSuccess alone decides the branch. On failure, both the message and the data from the
        // response reach the caller.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(msg =  response.message, data = response.data)
        }
    }
}
