/*
 * Sends a circle ID and type code to the service's cardNotify endpoint and returns its String data
 * as a Result, with the call made inside safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CardNotifyRepository : BaseRepository<Int, String>() {

    suspend fun cardNotify(circleId: Long, type: Int): Result<String> {
        return safeApiCall({
            requestCardNotify(
                circleId, type
            )
        }, "请求失败")
    }

    private suspend fun requestCardNotify(circleId: Long, type: Int): Result<String> {
        val response = PriveTorRetrofit.service.cardNotify(circleId, type)
        // Both branches carry response.data, so the caller receives the server's data whether or
        // not the response succeeded.
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message, response.data
        )
    }
}
