/*
 * Loads the detail of one square item by its dynId from the shared Retrofit service and returns it
 * as a Result of SquareModel; getSquareDetail runs the private request inside safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SquareDetailRepository : BaseRepository<Int, SquareModel>() {
    suspend fun getSquareDetail(dynId:Long): Result<SquareModel> {
        return safeApiCall({ requestSquare(dynId)}, "请求失败")
    }

    private suspend fun requestSquare(dynId:Long): Result<SquareModel> {
        val response = PriveTorRetrofit.service.getSquareDetail(dynId)
        // A non-success reply becomes an error Result carrying both the server message and its
        // data.
        if (response.isSuccess()){
            return Result.success(response.data)
        }else{
            return Result.error(response.message,response.data)
        }
    }
}
