/*
 * Posts a follow request for the user followId with a type flag through the shared Retrofit
 * service, and returns the reply's data as Result.success or Result.error depending on isSuccess.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class FollowUserRepository : BaseRepository<Int, String>() {
    suspend fun followUser(followId: Long, type: Int): Result<String> =
        safeApiCall({ requestFollowUser(followId, type) }, "请求失败")

    private suspend fun requestFollowUser(followId: Long, type: Int): Result<String> {
        var result = PriveTorRetrofit.service.postFollowUser(followId, type)
        return if (result.isSuccess()) Result.success(result.data)
        else Result.error(result.message, result.data)
    }
}
