/*
 * Loads one page of comments for a dynamic, identified by dynId and type. The request runs inside
 * the inherited safeApiCall, and the reply's success flag decides between a success Result and an
 * error Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CommentRepository : BaseRepository<Int, List<CommentModel>>() {

    suspend fun getComment (dynId: Long, type: Int, pageNum:Int, pageSize:Int): Result<List<CommentModel>> {
        return safeApiCall({ requestComment(dynId, type, pageNum, pageSize) }, "请求失败")
    }

    private suspend fun requestComment(dynId: Long, type: Int, pageNum:Int, pageSize:Int): Result<List<CommentModel>> {
        val response = PriveTorRetrofit.service.getCommentList(dynId, type, pageNum, pageSize)
        return if(response.isSuccess()) {
            // On success, the reply's data list becomes the Result value. On failure, that data
            // still travels with the message.
            Result.success(response.data)
        }else {
            Result.error(response.message, response.data)
        }
    }

}
