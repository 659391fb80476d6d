/*
 * Fetches a page of nearby square posts for a longitude/latitude pair. getLocalDyn hands
 * requestLocalDyn to the base class's safeApiCall along with a fixed error message.
 * requestLocalDyn then turns the service response into a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class NewLocalDynRepository : BaseRepository<Int, List<SquareModel>>() {

    suspend fun getLocalDyn(longitudes: Double, latitudes: Double, pageNum: Int, pageSize: Int) = safeApiCall(
        call = { requestLocalDyn(longitudes, latitudes, pageNum, pageSize) },
        errorMessage = "请求失败"
    )

    /**
     * 获取本地动态请求
     */
    private suspend fun requestLocalDyn(
        longitudes: Double,
        latitudes: Double,
        pageNum: Int,
        pageSize: Int): Result<List<SquareModel>>{
        val response = PriveTorRetrofit.service.getNewLocalDyn(longitudes, latitudes, pageNum, pageSize)
        return if (response.isSuccess){
            Result.success(response.data)
        }else{
            // A failed response still passes its data, together with the server message, into the
            // error Result.
            Result.error(response.message, response.data)
        }
    }
}
