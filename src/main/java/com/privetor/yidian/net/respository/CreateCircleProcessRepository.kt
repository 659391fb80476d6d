/*
 * Fetches the create-circle process through the service's getDynamicNum endpoint and maps the
 * reply to a Result of CreateCircleProcess. The request runs inside the inherited safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CreateCircleProcess
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CreateCircleProcessRepository : BaseRepository<Int, CreateCircleProcess>() {

    suspend fun getCreateCircleProcess() : Result<CreateCircleProcess> {
        return safeApiCall({ requestCreateCircleProcess() }, "请求失败")
    }

    private suspend fun requestCreateCircleProcess(): Result<CreateCircleProcess> {
        val response = PriveTorRetrofit.service.getDynamicNum()
        return if(response.isSuccess()) {
            Result.success(response.data)
        } else {
            // When isSuccess is false, the error Result receives both the reply's message and its
            // data.
            Result.error(response.message, response.data)
        }
    }

}
