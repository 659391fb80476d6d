/*
 * Requests LocationModel details for a location name plus longitude and latitude. getLocalInfo
 * hands requestLocalInfo to safeApiCall with a fixed failure message, and requestLocalInfo turns
 * the service response into a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.LocationModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class LocalInfoRepository : BaseRepository<Int,LocationModel>(){
    suspend fun getLocalInfo(location: String, longitudes: Double, latitudes: Double): Result<LocationModel> {
        return safeApiCall({ requestLocalInfo(location, longitudes, latitudes) },"请求失败")
    }

    private suspend fun requestLocalInfo(location: String, longitudes: Double, latitudes: Double): Result<LocationModel> {
        val result = PriveTorRetrofit.service.getLocalInfo(location, longitudes, latitudes)

        // A response whose isSuccess is false becomes Result.error carrying both message and data.
        if (result.isSuccess) {
            return Result.success(result.data)
        }
        return Result.error(result.message, result.data)
    }
}
