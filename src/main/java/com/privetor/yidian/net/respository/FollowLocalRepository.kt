/*
 * Posts a follow request for a location with a type flag and returns the server data as a Result;
 * the reply's isSuccess decides between success and error.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class FollowLocalRepository : BaseRepository<Int, String>() {
    suspend fun followLocation(locationId: Long, type: Int): Result<String> =
            safeApiCall({ requestFollowLocation(locationId, type) }, "请求失败")

    private suspend fun requestFollowLocation(locationId: Long, type: Int): Result<String> {
        // locationId and type are forwarded unchanged to postLocalFollow.
        var result = PriveTorRetrofit.service.postLocalFollow(locationId, type)
        return if (result.isSuccess()) Result.success(result.data)
        else Result.error(result.message, result.data)
    }
}
