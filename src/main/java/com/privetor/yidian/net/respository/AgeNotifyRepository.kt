/*
 * Calls the service's agePrivacy endpoint with a type code and returns its String data as a
 * Result, with the request made inside safeApiCall and given a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class AgeNotifyRepository : BaseRepository<Int, String>() {

    suspend fun ageNotify(type: Int): Result<String> {
        return safeApiCall({
            requestAgeNotify(type)
        }, "请求失败")
    }

    private suspend fun requestAgeNotify(type: Int): Result<String> {
        val response = PriveTorRetrofit.service.agePrivacy(type)
        // On failure, both the server message and any data go into the error result.
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message,
            response.data
        )
    }
}
