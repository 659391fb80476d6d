/*
 * Sends an edited user profile to updateUser and returns the String data as a Result. updateUser
 * routes the private requestUpdateUser through the inherited safeApiCall, together with a fixed
 * failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.UserPostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class UpdateUserRepository : BaseRepository<Int, String>() {
    suspend fun updateUser(userPostBean: UserPostBean): Result<String> {
        return safeApiCall({ requestUpdateUser(userPostBean) }, "请求失败")
    }

    private suspend fun requestUpdateUser(userPostBean: UserPostBean): Result<String> {
        // The bean is first converted by the inherited encaseBean, and only that converted value
        // reaches the service.
        val user = encaseBean(userPostBean)
        val response = PriveTorRetrofit.service.updateUser(user)
        // When the response is not a success, its message and data both go to Result.error.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }

}
