/*
 * Loads one page of second-level comments under a comment id, passing the id, page number and page
 * size straight to the service and mapping the reply to a Result inside safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class GetSecondCommentRepository : BaseRepository<Int, List<CommentModel>>() {
    suspend fun getComment(commentId: Long, pageNum: Int, pageSize: Int) =
        safeApiCall({ requestComment(commentId, pageNum, pageSize) }, "请求失败")

    private suspend fun requestComment(
        commentId: Long,
        pageNum: Int,
        pageSize: Int
    ): Result<List<CommentModel>> {
        val response = PriveTorRetrofit.service.getSecondCommentList(commentId, pageNum, pageSize)
        // The failure branch keeps the server message and the returned data, so callers see both
        // rather than an empty error.
        return if (response.isSuccess())
            Result.success(response.data)
        else
            Result.error(response.message, response.data)
    }
}
