/*
 * Loads one page of follow messages as MsgLikeModel items from the shared Retrofit service.
 * getMsgFollow runs the private request inside BaseRepository's safeApiCall and passes it a fixed
 * error message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MsgLikeModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MsgFollowRepository : BaseRepository<Int, List<MsgLikeModel>>() {
    suspend fun getMsgFollow(pageNum: Int, pageSize: Int): Result<List<MsgLikeModel>> = safeApiCall(
        call = { requestMsgFollow(pageNum, pageSize) },
        errorMessage = "请求失败"
    )

    private suspend  fun requestMsgFollow(pageNum: Int, pageSize: Int): Result<List<MsgLikeModel>> {
        val baseResponse = PriveTorRetrofit.service.getMsgFollow(pageNum, pageSize)
        // Only isSuccess picks the branch. The error branch still carries the response data
        // alongside the server message.
        if (baseResponse.isSuccess) {
            return Result.success(baseResponse.data)
        } else {
            return Result.error(baseResponse.message, baseResponse.data)
        }
    }
}
