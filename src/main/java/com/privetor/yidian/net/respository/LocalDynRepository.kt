/*
 * Loads one page of SquareModel items for a location through the shared Retrofit service.
 * getLocalDyn routes the call through safeApiCall, and requestLocalDyn maps the response's
 * isSuccess flag onto Result.success or Result.error.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class LocalDynRepository : BaseRepository<Int,List<SquareModel>>(){

    suspend fun getLocalDyn(location: String, pageNum: Int, pageSize: Int): Result<List<SquareModel>> {
        return safeApiCall({requestLocalDyn(location, pageNum, pageSize)},"请求失败")
    }

    private suspend fun requestLocalDyn(location: String, pageNum: Int, pageSize: Int): Result<List<SquareModel>> {
        val result = PriveTorRetrofit.service.getLocalDyn(location, pageNum, pageSize)
        // On failure, the server message and any data still go into the error Result.
        if (result.isSuccess) {
            return Result.success(result.data)
        }
        return Result.error(result.message,result.data)
    }
}
