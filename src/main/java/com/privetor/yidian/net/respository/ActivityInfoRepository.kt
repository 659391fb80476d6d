/*
 * Loads a single activity by its id from the shared Retrofit service. The request goes through the
 * inherited safeApiCall with a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class ActivityInfoRepository:BaseRepository<Int,ActivityModel>() {
    suspend fun getActivityInfo(actId:Long):Result<ActivityModel>{
        return safeApiCall({ requestActivity(actId) }, "请求失败")
    }
    private suspend fun requestActivity(actId:Long):Result<ActivityModel>{
        val response=PriveTorRetrofit.service.getActivityInfo(actId)
        // When isSuccess is set, the data is wrapped as success; otherwise the server message and
        // returned data form an error result.
        return if(response.isSuccess) Result.success(response.data) else Result.error(response.message, response.data)
    }
}
