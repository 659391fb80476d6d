/*
 * Fetches the discover-circle list, with no parameters, through getDiscoverCircleList inside
 * safeApiCall, mapping the response to a Result holding DiscoverCircleModel items.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.DiscoverCircleModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class DiscoverCircleRepository : BaseRepository<Int, List<DiscoverCircleModel>>() {
    suspend fun getDiscoverCircle(): Result<List<DiscoverCircleModel>> {
        return safeApiCall(
            call = { requestDiscoverCircle() },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestDiscoverCircle(): Result<List<DiscoverCircleModel>> {
        val response = PriveTorRetrofit.service.getDiscoverCircleList()
        // A success response yields its data as the list; otherwise message and data both go into
        // Result.error.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
