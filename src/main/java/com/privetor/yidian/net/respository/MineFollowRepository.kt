/*
 * Retrieves one page of MineFansModel entries for a userId from getMineFollower. This is the same
 * model type the fans list uses. getFollow routes requestFollow through safeApiCall, which gets
 * the shared error message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MineFollowRepository:BaseRepository<Int, List<MineFansModel>>() {

    suspend fun getFollow(
        userId: Long,
        pageNum: Int,
        pageSize: Int
    ): Result<List<MineFansModel>> {
        return safeApiCall(
            call = { requestFollow(userId, pageNum, pageSize) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestFollow(
        userId: Long,
        pageNum: Int,
        pageSize: Int
    ): Result<List<MineFansModel>> {
        // pageNum and pageSize go to the service unchanged. Any range checks or paging base are
        // left to the service, since none are done here.
        val response = PriveTorRetrofit.service.getMineFollower(userId,pageNum,pageSize)
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
