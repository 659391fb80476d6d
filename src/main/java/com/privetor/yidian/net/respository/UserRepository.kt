/*
 * Fetches one user's profile through the shared Retrofit service and returns it as a Result.
 * getUser passes requestUser and a fixed error message to the base class's safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class UserRepository : BaseRepository<Int, UserModel>() {

    suspend fun getUser(userId: Long): Result<UserModel> {
        return safeApiCall(
            call = { requestUser(userId) },
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestUser(userId: Long): Result<UserModel> {
        val response = PriveTorRetrofit.service.getUserInfo(userId)
        // On success the server's data is wrapped as success. Otherwise the server's message and
        // any data it sent back are kept in the error result.
        return if (response.isSuccess) return Result.success(response.data)
        else Result.error(response.message, response.data)
    }


}
