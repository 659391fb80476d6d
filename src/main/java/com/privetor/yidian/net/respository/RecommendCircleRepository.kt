/*
 * Loads the recommended circle list. The public suspend function delegates to
 * requestRecommendCircle through the inherited safeApiCall, which receives the request as a lambda
 * plus a fixed error message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class RecommendCircleRepository : BaseRepository<Int, List<CircleModel>>() {

    /**
     * 获取推荐圈列表
     */
    suspend fun getRecommendCircle(): Result<List<CircleModel>> {
        // The request is passed as a lambda, so safeApiCall decides when it runs.
        return safeApiCall(call = { requestRecommendCircle() }, errorMessage = "请求失败")
    }

    private suspend fun requestRecommendCircle(): Result<List<CircleModel>> {
        val response = PriveTorRetrofit.service.getRecommendCircleList()
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
