/*
 * Posts a reply under a comment through the shared Retrofit service, handing the private request
 * to safeApiCall with a fixed failure message and returning its Result of Long.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class AddSecondCommentRepository : BaseRepository<Int, Long>() {

    suspend fun addSecondComment(
        commentId: Long, replyUserId: Long?, commentSecondId: Long?, content: String
    ): Result<Long> {
        return safeApiCall({
            requestAddComment(commentId, replyUserId, commentSecondId, content)
        }, "请求失败")
    }

    private suspend fun requestAddComment(
        commentId: Long, replyUserId: Long?, commentSecondId: Long?, content: String
    ): Result<Long> {
        // replyUserId and commentSecondId are nullable and go to the service unchanged, so the
        // service decides how a missing value is handled.
        val response =
            PriveTorRetrofit.service.replySTComment(commentId, replyUserId, commentSecondId, content)
        // A failed response still passes its data along with the server message.
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message,
            response.data
        )
    }
}
