/*
 * Retrieves the list of first actions for another user by id. The Result type allows a null list,
 * so callers must handle a successful result that carries no list.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.FirstActionModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class PanelFirstActionRepository : BaseRepository<Int, List<FirstActionModel>?>() {
    suspend fun getPanelFirstAction(otherId: Long): Result<List<FirstActionModel>?> {
        return safeApiCall({ requestPanelFirstAction(otherId) }, "请求失败")
    }

    private suspend fun requestPanelFirstAction(otherId: Long): Result<List<FirstActionModel>?> {
        val response = PriveTorRetrofit.service.getPanelFirstAction(otherId)
        // isSuccess picks the branch: a success wraps the data, and a failure keeps the message
        // and data together.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
