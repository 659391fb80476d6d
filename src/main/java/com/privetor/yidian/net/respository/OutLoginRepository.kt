/*
 * Logs the current user out on the server. It reads the user id and access token from the
 * UserManager singleton, sends them through the shared Retrofit service, and turns the response
 * into a Result. The public method runs the private request inside safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.manager.UserManager
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class OutLoginRepository : BaseRepository<Int, String>() {

    suspend fun outLogin(): Result<String> {
        return safeApiCall({ requestOutLogin() }, "请求失败")
    }

    private suspend fun requestOutLogin(): Result<String> {
        // When the stored user has no access token, an empty string is sent in its place.
        val accessToken = if (UserManager.getInstance().user?.accessToken != null) {
            UserManager.getInstance().user?.accessToken
        } else {
            ""
        }
        val userId = UserManager.getInstance().user?.userId.toString()

        val response = PriveTorRetrofit.service.outLogin(userId.toLong(),accessToken!!)
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
