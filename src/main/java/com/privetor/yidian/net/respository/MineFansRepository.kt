/*
 * Loads one page of MineFansModel entries for a userId through
 * PriveTorRetrofit.service.getMineFans. getFans passes requestFans to safeApiCall with a fixed
 * error message, and the request turns the response into a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MineFansRepository:BaseRepository<Int, List<MineFansModel>>() {

    suspend fun getFans(
        userId: Long,
        pageNum: Int,
        pageSize: Int
    ): Result<List<MineFansModel>> {
        return safeApiCall(
            call = { requestFans(userId, pageNum, pageSize) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestFans(
        userId: Long,
        pageNum: Int,
        pageSize: Int
    ): Result<List<MineFansModel>> {
        val response = PriveTorRetrofit.service.getMineFans(userId,pageNum,pageSize)
        // The response's own isSuccess check picks the branch: success wraps only data, while
        // error also passes message, and data may be present there too.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
