/*
 * Fetches one page of Source items for a user via getMineLivePhoto. getLivePhoto delegates to the
 * private request under safeApiCall, with a fixed message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MineLivePhotoRepository : BaseRepository<Int, List<Source>>(){
    suspend fun getLivePhoto(userId : Long, pageNum : Int, pageSize : Int) = safeApiCall({ requestLivePhoto(userId, pageNum, pageSize) }, "请求失败")
    private suspend fun requestLivePhoto(userId : Long, pageNum : Int, pageSize : Int) : Result<List<Source>> {
        // The service is looked up again on every call rather than held in a field.
        val service  = PriveTorRetrofit.getService()
        val response = service.getMineLivePhoto(userId, pageNum, pageSize)
        return if (response.isSuccess()) Result.success(response.data)
                else Result.error(response.message, response.data)
    }
}
