/*
 * Fetches one page of circles. getCircle passes its page number and size, in that order, to
 * requestCircle inside safeApiCall, and the response's success flag picks Result.success or
 * Result.error.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class AddCircleListRepository : BaseRepository<Int, List<CircleModel>>() {
    suspend fun getCircle(pageNum: Int, pageSize: Int): Result<MutableList<CircleModel>> {
        return safeApiCall(
            call = { requestCircle(pageNum, pageSize)},
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestCircle(number: Int, limit: Int): Result<MutableList<CircleModel>> {
        val response = PriveTorRetrofit.service.getAddCircleList(number, limit)
        //处理请求后的数据
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            // On failure the response data still travels with the message, so callers can inspect
            // both.
            Result.error(msg = response.message,data = response.data)
        }
    }
}
