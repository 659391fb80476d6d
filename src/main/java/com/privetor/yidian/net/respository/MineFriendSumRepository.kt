/*
 * Reads a single integer total from getFriendSum, which takes no arguments, and wraps it in a
 * Result through safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MineFriendSumRepository : BaseRepository<Int, Int>(){
    suspend fun getFriendSum() = safeApiCall({requestFriendSum()}, "请求失败")
    private suspend fun requestFriendSum() : Result<Int> {
        val service = PriveTorRetrofit.getService()
        val response = service.getFriendSum()
        // On success the number is returned as it is; on failure the server message is kept
        // alongside it.
        return if (response.isSuccess()) Result.success(response.data)
                else Result.error(response.message, response.data)
    }
}
