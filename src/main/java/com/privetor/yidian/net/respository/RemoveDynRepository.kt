/*
 * Asks the server to remove one dynamic by its id and reports the outcome as a Result of Int.
 * removeDyn runs requestRemoveDyn through the inherited safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class RemoveDynRepository : BaseRepository<Int, Int>() {

    suspend fun removeDyn(dynId: Long): Result<Int> {
        return safeApiCall(call = { requestRemoveDyn(dynId) }, errorMessage = "请求失败")
    }

    private suspend fun requestRemoveDyn(dynId: Long): Result<Int> {
        // dynId is forwarded unchanged to removeDynamic, and no check on its value happens here.
        val response = PriveTorRetrofit.service.removeDynamic(dynId)
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
