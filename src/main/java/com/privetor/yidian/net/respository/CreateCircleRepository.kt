/*
 * Creates a circle from a CirclePostBean through the service's createCircle call, running the
 * request inside safeApiCall and turning the response into a Result whose payload is a Long.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.CirclePostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CreateCircleRepository : BaseRepository<Int, Long>() {
    suspend fun createCircle(circle: CirclePostBean): Result<Long> {
        return safeApiCall(
            call = { requestCreateCircle(circle) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestCreateCircle(model: CirclePostBean): Result<Long> {
        // The bean goes through encaseBean before it reaches the service.
        val response = PriveTorRetrofit.service.createCircle(encaseBean(model))
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
