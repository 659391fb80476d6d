/*
 * Sends a like on a dynamic item through the shared Retrofit service and turns the server reply
 * into a Result; the public call wraps the private request in safeApiCall with a fixed failure
 * message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class FabulousDynRepository : BaseRepository<Int, String>() {
    suspend fun fabulousDyn(dynId: Long, type: Int): Result<String> =
        safeApiCall({ requestFabulousDyn(dynId, type) }, "请求失败")

    private suspend fun requestFabulousDyn(dynId: Long, type: Int): Result<String> {
        // type 2 goes to the super-fabulous endpoint, every other type to the regular one
        var result = when (type) {
            // For type 2, only dynId reaches this endpoint, and the type value is dropped.
            2 -> PriveTorRetrofit.service.superFabulousDyn(dynId)
            else -> PriveTorRetrofit.service.fabulousDyn(dynId, type)
        }
        return if (result.isSuccess()) Result.success(result.data)
        else Result.error(result.message, result.data)
    }
}
