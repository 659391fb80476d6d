/*
 * Deletes a visitor by user id via the service's delVisitor call inside safeApiCall, mapping the
 * response to a Result carrying a String.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class DelVisitorRepository : BaseRepository<Int, String>(){
    suspend fun delVisitor(userId: Long): Result<String> {
        // safeApiCall receives the private request as a lambda, so the network call runs within
        // it.
        return safeApiCall(
            call = { requestDelVisitor(userId) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestDelVisitor(userId: Long): Result<String> {
        val response = PriveTorRetrofit.service.delVisitor( userId)
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
