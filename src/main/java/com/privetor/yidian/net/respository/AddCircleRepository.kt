/*
 * Asks the server to add the circle with the given id and returns the reply as a Result<String>.
 * safeApiCall wraps requestAddCircle under a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class AddCircleRepository:BaseRepository<Int,String>() {
    suspend fun addCircle(circleId: Long): Result<String> {
        return safeApiCall(
            call = { requestAddCircle(circleId) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestAddCircle(circleId: Long): Result<String> {
        val response = PriveTorRetrofit.service.addCircle(circleId)
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            // The error keeps the server's data alongside its message.
            Result.error(msg =  response.message, data = response.data)
        }
    }
}
