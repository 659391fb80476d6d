/*
 * Fetches one page of SquareModel items from getSquareList and returns it as a Result. The public
 * getSquare routes the private requestSquare through safeApiCall, together with a fixed failure
 * message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SquareRepository : BaseRepository<Int, List<SquareModel>>() {
    suspend fun getSquare(pageNum: Int): Result<List<SquareModel>> {
        return safeApiCall({ requestSquare(pageNum) }, "请求失败")
    }

    private suspend fun requestSquare(pageNum: Int): Result<List<SquareModel>> {
        // Only the page number is sent, so this service sets the page size.
        val response = PriveTorRetrofit.service.getSquareList(pageNum)
        // When the response is not a success, its message and data both go to Result.error.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }

}
