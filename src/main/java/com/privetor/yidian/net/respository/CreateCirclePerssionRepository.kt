/*
 * Asks the server about permission to create a circle and wraps the String reply in a Result. The
 * network call runs inside the inherited safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CreateCirclePerssionRepository : BaseRepository<Int, String>() {

    suspend fun getCreateCirclePerssion(): Result<String> {
        return safeApiCall({ requestCreateCirclePermission () }, "请求失败")
    }

    private suspend fun requestCreateCirclePermission(): Result<String> {
        // The request sends no arguments, so the reply alone decides which Result is built.
        val response = PriveTorRetrofit.service.getCreateCirclePermission()
        return if(response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }

}
