/*
 * Fetches the hot label list from the service and turns the reply into a Result: a success
 * carrying the label list, or an error carrying the server message and whatever data came back.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class DiscoverHotLabelRepository : BaseRepository<Int, List<LabelModel>>() {

    suspend fun getHotLabel(): Result<List<LabelModel>> = safeApiCall({ requestLabel() }, "请求失败")

    private suspend fun requestLabel(): Result<List<LabelModel>> {
        val priveTorService = PriveTorRetrofit.getService()
        val response = priveTorService.getHotLabelList()
        // Only response.isSuccess picks the branch, and the error branch still forwards
        // response.data, so a failed Result can carry a payload.
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message, response.data
        )
    }
}
