/*
 * Looks up location information for a longitude/latitude pair. requestLocalInfo runs through the
 * base class's safeApiCall, and the service response's success flag decides between a success
 * Result and an error Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.LocationModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class NewLocalInfoRepository : BaseRepository<Int, LocationModel>() {

    suspend fun getLocalInfo(longitudes: Double, latitudes: Double) = safeApiCall(
        call = { requestLocalInfo(longitudes, latitudes) },
        errorMessage = "请求失败"
    )

    /**
     * 获取当前地点信息请求
     */
    private suspend fun requestLocalInfo(longitudes: Double, latitudes: Double): Result<LocationModel>{
        val response = PriveTorRetrofit.service.getNewLocalInfo(longitudes, latitudes)
        return if (response.isSuccess){
            Result.success(response.data)
        }else{
            // On failure, both the server message and whatever data came back are kept in the
            // error Result.
            Result.error(response.message, response.data)
        }
    }
}
