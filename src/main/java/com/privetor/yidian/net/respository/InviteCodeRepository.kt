/*
 * Fetches an Int invite code by running requestInviteCode through the inherited safeApiCall with a
 * fixed failure text.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class InviteCodeRepository : BaseRepository<Int, Int>(){

    suspend fun getInviteCode(): Result<Int>{
        return safeApiCall({
            requestInviteCode()
        }, "请求失败")
    }

    private suspend fun requestInviteCode():Result<Int>{
        val service= PriveTorRetrofit.service
        val response= service.getInviteCode()
        // Only a response that reports success becomes Result.success; any other keeps the server
        // message in Result.error.
        if (response.isSuccess()){
            return Result.success(response.data)
        }
        return Result.error(response.message, response.data)
    }
}
