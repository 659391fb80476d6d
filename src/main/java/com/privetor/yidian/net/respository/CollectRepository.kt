/*
 * Sends a collect request for one dynamic and turns the server reply into a Result. The public
 * collect runs the private request inside the inherited safeApiCall, together with a fallback
 * message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CollectRepository : BaseRepository<Int, String>() {

    suspend fun collect(dynId: Long, type: Int): Result<String> {
        return safeApiCall( { requestCollectDyn(dynId, type) }, "请求失败")
    }

    private suspend fun requestCollectDyn(dynId: Long, type: Int): Result<String> {
        val response = PriveTorRetrofit.service.collectDyn(dynId, type)
        // The reply's isSuccess check picks the branch. On failure, both the server message and
        // the reply data go into the error.
        return if(response.isSuccess()) {
            Result.success(response.data)
        }else {
            Result.error(response.message, response.data)
        }
    }

}
