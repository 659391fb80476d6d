/*
 * Sends a circle info change to the server and turns the reply into a Result. changeCircleInfo
 * passes requestChangeInfo to safeApiCall with a fixed error message. requestChangeInfo makes the
 * POST and picks success or error from the response's isSuccess flag.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CircleChangeInfoRepository : BaseRepository<Int, String>() {

    suspend fun changeCircleInfo(circleId: Long, type: Int, content: String): Result<String> =
        safeApiCall(
            call = { requestChangeInfo(circleId, type, content) },
            errorMessage = "请求失败"
        )

    private suspend fun requestChangeInfo(
        circleId: Long,
        type: Int,
        content: String
    ): Result<String> {
        val response: BaseResponse<String?> =
            PriveTorRetrofit.service.postCircleInfo(circleId, type, content)
        // On failure, the server's message and any data it sent are both kept in the error.
        return if (response.isSuccess) {
            Result.success(response.data) // 成功
        } else {
            Result.error(response.message, response.data)
        }
    }
}
