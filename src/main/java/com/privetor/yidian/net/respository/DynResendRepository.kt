/*
 * Asks the service to resend the dynamic identified by dynId and returns the reply as a Result of
 * String, with the request wrapped by BaseRepository's safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class DynResendRepository : BaseRepository<Int, String>() {
    suspend fun dynResend(dynId: Long): Result<String> = safeApiCall({ requestDynResend(dynId) }, "请求失败")

    private suspend fun requestDynResend(dynId: Long): Result<String> {
        val priveTorService = PriveTorRetrofit.getService()
        val response = priveTorService.dynResend(dynId)
        // On failure both the server message and response.data go into Result.error, so the error
        // keeps any payload the server sent.
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message, response.data
        )
    }
}
