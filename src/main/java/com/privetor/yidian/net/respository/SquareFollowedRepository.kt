/*
 * Fetches one page of SquareModel items from getFollowDynList and returns it as a Result.
 * getSquare is the public entry point: it passes the private requestSquare to safeApiCall,
 * together with a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SquareFollowedRepository : BaseRepository<Int, List<SquareModel>>() {
    suspend fun getSquare(pageNum: Int, pageSize: Int): Result<List<SquareModel>> {
        return safeApiCall({ requestSquare(pageNum, pageSize) }, "请求失败")
    }

    private suspend fun requestSquare(pageNum: Int, pageSize: Int): Result<List<SquareModel>> {
        val response = PriveTorRetrofit.service.getFollowDynList(pageNum, pageSize)
        // When the response is not a success, the server message and whatever data came back both
        // go to Result.error.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }

}
