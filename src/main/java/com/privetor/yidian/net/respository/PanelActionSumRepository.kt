/*
 * Fetches an action summary for another user by id through the shared Retrofit service. A success
 * becomes Result.success with the payload, and a failure becomes Result.error with the server
 * message and payload.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.PanelActionSumModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class PanelActionSumRepository : BaseRepository<Int, PanelActionSumModel>() {
    suspend fun getPanelActionSum(otherId: Long): Result<PanelActionSumModel> {
        // The request runs inside safeApiCall together with a fixed fallback message.
        return safeApiCall({ requestPanelActionSum(otherId) }, "请求失败")
    }

    private suspend fun requestPanelActionSum(otherId: Long): Result<PanelActionSumModel> {
        val response = PriveTorRetrofit.service.getPanelActionSum(otherId)
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
