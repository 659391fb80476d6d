/*
 * Fetches one circle's details by id and returns them as a Result. circleDetail routes
 * requestCircle through safeApiCall with a fixed error message. requestCircle maps the response by
 * its isSuccess flag.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CircleDetailRepository : BaseRepository<Int, CircleModel>() {

    suspend fun circleDetail(circleId: Long): Result<CircleModel> = safeApiCall(
        call = { requestCircle(circleId) },
        errorMessage = "请求失败"
    )

    private suspend fun requestCircle(circleId: Long): Result<CircleModel> {
        val response: BaseResponse<CircleModel?> =
            PriveTorRetrofit.service.getCircleDetail(circleId)
        // The response data is typed as nullable and is passed on exactly as it arrived.
        return if (response.isSuccess) {
            Result.success(response.data) // 成功
        } else {
            Result.error(response.message, response.data)
        }
    }
}
