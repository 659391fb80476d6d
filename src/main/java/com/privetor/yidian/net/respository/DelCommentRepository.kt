/*
 * Deletes a comment by passing both ids to the service's delComment call inside safeApiCall, then
 * maps the response to a Result carrying a String.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class DelCommentRepository : BaseRepository<Int, String>() {
    /**
     * Both ids are nullable and are handed on unchanged, so either may be null.
     */
    suspend fun delComment(commentId: Long?, commentSecondId: Long?): Result<String> {
        return safeApiCall(
            call = { requestDelComment(commentId, commentSecondId) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestDelComment(commentId: Long?, commentSecondId: Long?): Result<String> {
        val response = PriveTorRetrofit.service.delComment(commentId, commentSecondId)
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
