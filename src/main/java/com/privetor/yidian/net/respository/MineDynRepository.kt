/*
 * Fetches one page of SquareModel items for a followId from the shared Retrofit service.
 * getMineDyn passes the private request to safeApiCall from BaseRepository with a fixed error
 * message, so callers only receive a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MineDynRepository:BaseRepository<Int, List<SquareModel>>() {

    suspend fun getMineDyn(
        followId: Long,
        pageNum: Int,
        pageSize: Int
    ): Result<List<SquareModel>> {
        return safeApiCall(
            call = { requestMineDyn(followId,pageNum,pageSize) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestMineDyn(
        followId: Long,
        pageNum: Int,
        pageSize: Int
    ): Result<List<SquareModel>> {
        val response = PriveTorRetrofit.service.getMineDyn(followId,pageNum,pageSize)
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            // The failure Result keeps both the server message and whatever data the response
            // still carries, so nothing from a failed reply is dropped.
            Result.error(response.message, response.data)
        }
    }
}
