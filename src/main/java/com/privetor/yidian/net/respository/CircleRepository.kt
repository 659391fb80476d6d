/*
 * Fetches the circle list and returns it as a Result, calling getCircleList with no code or paging
 * values, unlike CircleListRepository. getCircle routes requestCircle through safeApiCall with a
 * fixed error message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CircleRepository : BaseRepository<Int, List<CircleModel>>() {
    suspend fun getCircle(): Result<List<CircleModel>> = safeApiCall(
        call = { requestCircle() },
        errorMessage = "请求失败"
    )

    private suspend fun requestCircle(): Result<List<CircleModel>> {
        val response = PriveTorRetrofit.service.getCircleList()
        return if (response.isSuccess) {
            Result.success(response.data) // 成功
        } else {
            Result.error(response.message, response.data)
        }
    }
}
