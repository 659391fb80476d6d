/*
 * Fetches an IPLocationModel from the service with no caller input. getLocation wraps
 * requestLocation in safeApiCall, and requestLocation turns the response into a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.IPLocationModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class LocationRepository : BaseRepository<Int, IPLocationModel>(){

    suspend fun getLocation():Result<IPLocationModel>{
        return safeApiCall({ requestLocation() }
            ,"请求失败")
    }

    private suspend fun requestLocation(): Result<IPLocationModel> {
        val result =  PriveTorRetrofit.service.getLocation("")
        // Success yields the data alone; otherwise message and data both go to Result.error.
        if (result.isSuccess){
            return Result.success(result.data)
        }
        return Result.error(result.message,result.data)
    }
}
