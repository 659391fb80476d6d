/*
 * Searches posts by keyword via getSearchDyn and yields Result<List<SquareModel>>. The public
 * getSearchDyn passes the private request and the message 请求失败 to safeApiCall, and both arguments
 * are forwarded untouched.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SearchDynRepository : BaseRepository<Int, List<SquareModel>>(){

    /**
     * 搜索动态 列表
     */
    suspend fun getSearchDyn(value: String, pageSize: Int): Result<List<SquareModel>> = safeApiCall(
        { requestDyn(value, pageSize) },
        "请求失败")

    /**
     * 请求搜索动态接口
     */
    private suspend fun requestDyn(value: String, pageSize: Int): Result<List<SquareModel>> {
        val response = PriveTorRetrofit.getService().getSearchDyn(value, pageSize)
        // The branch depends only on response.isSuccess, and failure still carries response.data
        // alongside the message.
        return if (response.isSuccess) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
