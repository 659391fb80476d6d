/*
 * Loads one page of circles for a code and wraps the reply in a Result. getCircle passes
 * requestCircle to safeApiCall with a fixed error message. requestCircle forwards code, pageNum
 * and pageSize unchanged to getCircleList and sorts the reply by isSuccess.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.BaseResponse
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CircleListRepository : BaseRepository<Int, List<CircleModel>>() {

    suspend fun getCircle(code:String,pageNum:Int,pageSize:Int): Result<List<CircleModel>> = safeApiCall(
        call = { requestCircle(code,pageNum,pageSize) },
        errorMessage = "请求失败"
    )

    private suspend fun requestCircle(code:String,pageNum:Int,pageSize:Int): Result<List<CircleModel>> {
        val response: BaseResponse<List<CircleModel>?> = PriveTorRetrofit.service.getCircleList(code,pageNum,pageSize)
        return if (response.isSuccess) {
            Result.success(response.data) // 成功
        } else {
            // On failure, both the server message and its data are kept.
            Result.error(response.message, response.data)
        }
    }
}
