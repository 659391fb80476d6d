/*
 * Fetches the activity list through PriveTorRetrofit.service. getActList wraps requestAct in the
 * inherited safeApiCall with a fixed error message, and requestAct turns the server response into
 * a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class RecommendActListRepository : BaseRepository<Int, List<ActivityModel>>() {

    suspend fun getActList(): Result<List<ActivityModel>> {
        return safeApiCall(call = { requestAct() }, errorMessage = "请求失败")
    }

    private suspend fun requestAct(): Result<List<ActivityModel>> {
        val response = PriveTorRetrofit.service.getActivityList()
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            // On failure, both the server message and its payload are passed on to the caller.
            Result.error(response.message, response.data)
        }
    }
}
