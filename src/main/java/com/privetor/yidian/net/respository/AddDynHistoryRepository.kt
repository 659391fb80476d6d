/*
 * Sends addDynHistory for the given dynId through safeApiCall. requestAddDynHistory then maps the
 * response to Result.success or Result.error.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class AddDynHistoryRepository :BaseRepository<Int,String>() {

    suspend fun addDynHistory(dynId: Long): Result<String> {
        return safeApiCall(
            call = { requestAddDynHistory(dynId) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestAddDynHistory(id: Long): Result<String> {
        // The id is sent unchanged. It is the same dynId that was passed to addDynHistory.
        val response = PriveTorRetrofit.service.addDynHistory(id)
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(msg =  response.message, data = response.data)
        }
    }
}
