/*
 * Searches circles by keyword via getSearchCircle and returns the matches as
 * Result<List<CircleModel>>. The public method wraps the private request in safeApiCall with the
 * message 请求失败, and value and pageSize reach the service unchanged.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SearchCircleRepository : BaseRepository<Int, List<CircleModel>>(){

    /**
     * 搜索圈子 列表
     */
    suspend fun getSearchCircle(value: String, pageSize: Int): Result<List<CircleModel>> = safeApiCall(
        { requestCricle(value, pageSize) },
        "请求失败")

    /**
     * 请求搜索圈子接口
     */
    private suspend fun requestCricle(value: String, pageSize: Int): Result<List<CircleModel>> {
        val response = PriveTorRetrofit.getService().getSearchCircle(value, pageSize)
        // The list in response.data goes into the Result as received, with no filtering or paging
        // here; on failure it travels with the server message.
        return if (response.isSuccess) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
