/*
 * Fetches an UploadVideoModel from the service with no arguments and returns it as a Result;
 * requestVideoInfo makes the call and the base class's safeApiCall wraps it with a fixed failure
 * message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.UploadVideoModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class GetVideoInfoRepository : BaseRepository<Int, UploadVideoModel>() {
    suspend fun getVideoInfo() =
        safeApiCall({requestVideoInfo()}, "请求失败")

    private suspend fun requestVideoInfo(): Result<UploadVideoModel> {
        val response = PriveTorRetrofit.service.getVideoInfo()
        // A failed reply still passes response.data into Result.error.
        return if (response.isSuccess())
            Result.success(response.data)
        else
            Result.error(response.message, response.data)
    }
}
