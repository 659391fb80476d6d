/*
 * Loads a page of SquareModel entries from getHotNewestDynList, passing circle id, type, page
 * number and page size straight through, and returns them as a Result produced inside safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class HotDynamicRepository : BaseRepository<Int, List<SquareModel>>() {
    /**
     * circleId may be null and is forwarded as-is; no value here, nor type or the paging numbers,
     * is checked before the request.
     */
    suspend fun getHotDynamic(circleId: String?, type: Int, pageNum: Int, pageSize: Int): Result<List<SquareModel>> {
        return safeApiCall({ requestDynamic(circleId, type, pageNum, pageSize) }, "请求失败")
    }

    private suspend fun requestDynamic(
        circleId: String?,
        type: Int,
        pageNum: Int,
        pageSize: Int
    ): Result<List<SquareModel>> {
        val response = PriveTorRetrofit.service.getHotNewestDynList(circleId, type, pageNum, pageSize)
        return if (response.isSuccess())
            Result.success(response.data)
        else
            Result.error(response.message, response.data)
    }
}
