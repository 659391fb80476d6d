/*
 * Fetches one page of SquareModel items from getNewstDynList and returns it as a Result. getSquare
 * passes the private requestSquare to the inherited safeApiCall, together with a fixed failure
 * message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SquareNewstRepository : BaseRepository<Int, List<SquareModel>>() {
    suspend fun getSquare(pageNum: Int, pageSize: Int): Result<List<SquareModel>> {
        return safeApiCall({ requestSquare(pageNum, pageSize) }, "请求失败")
    }

    private suspend fun requestSquare(pageNum: Int, pageSize: Int): Result<List<SquareModel>> {
        // pageNum and pageSize are forwarded to the service without any checks.
        val response = PriveTorRetrofit.service.getNewstDynList(pageNum, pageSize)
        // When the response is not a success, the server message and the returned data both go to
        // Result.error.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }

}
