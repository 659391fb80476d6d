/*
 * Fetches one page of a user's friend entries through getMineFriend. The public getFriends runs
 * the private request inside safeApiCall with a fixed message string.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MineFriendRepository : BaseRepository<Int, List<MineFansModel>>(){

    suspend fun getFriends(userId : Long, pageNum : Int, pageSize : Int) = safeApiCall( { requestFriend(userId, pageNum, pageSize) }, "请求失败" )

    private suspend fun requestFriend(userId : Long, pageNum : Int, pageSize : Int) : Result<List<MineFansModel>> {
        val service  = PriveTorRetrofit.getService()
        val response = service.getMineFriend(userId, pageNum, pageSize)
        // On failure, the server's message and whatever data came back are both put into the error
        // Result.
        return if (response.isSuccess()) Result.success(response.data)
        else Result.error(response.message, response.data)
    }

}
