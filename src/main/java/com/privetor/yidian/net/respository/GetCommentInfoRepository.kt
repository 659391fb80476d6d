/*
 * Fetches one comment by id from the shared Retrofit service and wraps the reply in a Result, with
 * the request run through the base class's safeApiCall and a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class GetCommentInfoRepository : BaseRepository<Int, CommentModel>() {
    suspend fun getCommentInfo(commentId: Long): Result<CommentModel> =
        safeApiCall({ requestComment(commentId) }, "请求失败")

    private suspend fun requestComment(commentId: Long): Result<CommentModel> {
        val response = PriveTorRetrofit.service.getCommentInfo(commentId)
        // On failure, both the server's message and whatever data came back go into the error
        // Result.
        return if (response.isSuccess())
            Result.success(response.data)
        else
            Result.error(response.message, response.data)
    }
}
