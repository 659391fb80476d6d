/*
 * Leaves a circle by id. outCircle runs requestOutCircle through safeApiCall with a fixed error
 * message, and the request maps the service response to a success or error Result carrying a
 * string.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class OutCircleRepository : BaseRepository<Int, String>() {

    suspend fun outCircle(circleId: Long) = safeApiCall(
        call = { requestOutCircle(circleId) },
        errorMessage = "请求失败"
    )

    /**
     * 退出圈子请求
     */
    private suspend fun requestOutCircle(circleId: Long): Result<String>{
        val response = PriveTorRetrofit.service.outCircle(circleId)
        return if (response.isSuccess){
            Result.success(response.data)
        }else{
            Result.error(response.message, response.data)
        }
    }
}
