/*
 * Deletes a friend by user id through the service's delFriend call, wrapped in safeApiCall, and
 * maps the response to a Result carrying a String.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class DelFriendRepository : BaseRepository<Int, String>() {
    suspend fun delFriend(userId: Long): Result<String> {
        return safeApiCall(
            call = { requestDelFriend(userId) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestDelFriend(userId: Long): Result<String> {
        val response = PriveTorRetrofit.service.delFriend( userId)
        // On failure, the response's data is kept alongside its message.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
