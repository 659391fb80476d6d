/*
 * Fetches one page of BiBiModel items for a circle from the shared service, running the request
 * inside safeApiCall and returning the list as a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.BiBiModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class BBListRepository : BaseRepository<Int, List<BiBiModel>>() {

    suspend fun getBBList(
        circleId: Long, pageSize: Int, pageNum: Int
    ): Result<List<BiBiModel>> {
        return safeApiCall({
            requestBBList(circleId, pageSize, pageNum)
        }, "请求失败")
    }

    private suspend fun requestBBList(
        circleId: Long, pageSize: Int, pageNum: Int
    ): Result<List<BiBiModel>> {
        // The service call takes pageNum before pageSize, the reverse of this method's parameter
        // order, so keep each order as written when editing either side.
        val response = PriveTorRetrofit.service.getBiBiList(circleId, pageNum, pageSize)
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message,
            response.data
        )
    }

}
