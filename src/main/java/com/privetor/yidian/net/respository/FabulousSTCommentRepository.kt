/*
 * Posts a like on a comment identified by both stCommentId and commentId, passes type through
 * unchanged, and maps the reply into a Result inside safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class FabulousSTCommentRepository : BaseRepository<Int, String>() {
    suspend fun fabulousStComment(stCommentId: Long, commentId: Long, type: Int): Result<String> =
        safeApiCall({ requestFabulousComm(stCommentId, commentId, type) }, "请求失败")

    private suspend fun requestFabulousComm(stCommentId: Long, commentId: Long, type: Int): Result<String> {
        var result = PriveTorRetrofit.service.fabulousSTComment(stCommentId, commentId, type)
        // A failed reply still carries its data into Result.error alongside the server message, so
        // the caller gets both.
        return if (result.isSuccess()) Result.success(result.data)
        else Result.error(result.message, result.data)
    }
}
