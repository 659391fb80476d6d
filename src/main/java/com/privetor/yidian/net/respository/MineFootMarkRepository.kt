/*
 * Requests one page of FootMarkModel entries by page number and size alone, with no user id
 * passed. getFootMark hands requestFootMark to safeApiCall with a fixed error message, and the
 * request maps the response into a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.FootMarkModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MineFootMarkRepository:BaseRepository<Int, List<FootMarkModel>>() {

    suspend fun getFootMark(
        pageNum: Int,
        pageSize: Int
    ): Result<List<FootMarkModel>> {
        return safeApiCall(
            call = { requestFootMark( pageNum, pageSize) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestFootMark(
        pageNum: Int,
        pageSize: Int
    ): Result<List<FootMarkModel>> {
        val response = PriveTorRetrofit.service.getMineFootMark(pageNum,pageSize)
        // Success returns the response data as is; otherwise the message and data are both handed
        // to Result.error.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
