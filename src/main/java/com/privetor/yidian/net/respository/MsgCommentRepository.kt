/*
 * Fetches one page of comment messages as MsgLikeModel items via getMsgComment. Unlike the
 * user-scoped lookups, it takes no user id, only pageNum and pageSize.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MsgLikeModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MsgCommentRepository : BaseRepository<Int, List<MsgLikeModel>>(){
    /**
     * The request is passed as a lambda, so it runs only when safeApiCall calls it.
     */
    suspend fun getMsgComment(pageNum : Int, pageSize : Int) = safeApiCall({ requestMsgComment(pageNum, pageSize) }, "请求失败")
    private suspend fun requestMsgComment(pageNum : Int, pageSize : Int) : Result<List<MsgLikeModel>> {
        val service = PriveTorRetrofit.getService()
        val response = service.getMsgComment(pageNum, pageSize)
        return if (response.isSuccess()) Result.success(response.data)
        else Result.error(response.message, response.data)
    }
}
