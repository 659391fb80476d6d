/*
 * Requests a list of strings from the service's getUserExpert call, which takes no arguments, and
 * wraps the reply in a Result inside safeApiCall with a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class GetUserExpertRepository : BaseRepository<Int, List<String>>() {
    suspend fun getUserExpert() =
        safeApiCall({requestUserExpert()}, "请求失败")

    private suspend fun requestUserExpert(): Result<List<String>> {
        val response = PriveTorRetrofit.service.getUserExpert()
        // Both branches forward response.data unchanged.
        return if (response.isSuccess())
            Result.success(response.data)
        else
            Result.error(response.message, response.data)
    }
}
