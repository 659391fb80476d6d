/*
 * Requests recommended users from PriveTorRetrofit.service and returns them as a Result of
 * UserRecommendModel list. getTalents is the public entry, running requestRecommendUser inside the
 * inherited safeApiCall with a fixed error message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.UserRecommendModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class RecommendTalentRepository : BaseRepository<Int, List<UserRecommendModel>>() {
    suspend fun getTalents(): Result<List<UserRecommendModel>> =
        safeApiCall(call = { requestRecommendUser() }, errorMessage = "请求失败")


    private suspend fun requestRecommendUser(): Result<List<UserRecommendModel>> {
        val response = PriveTorRetrofit.service.getRecommendUser()
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            // A failed response still hands its data along with the message.
            Result.error(response.message, response.data)
        }
    }
}
