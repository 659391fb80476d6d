/*
 * Loads the black friend list as MineFansModel items in one call with no parameters, running it
 * inside safeApiCall with a fixed failure message and returning a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class BlackListRepository : BaseRepository<Int, List<MineFansModel>>() {

    suspend fun getBlackList(): Result<List<MineFansModel>> {
        return safeApiCall({
            requestGetBlackList()
        }, "请求失败")
    }

    private suspend fun requestGetBlackList(): Result<List<MineFansModel>> {
        val response = PriveTorRetrofit.service.getBlackFriendList()
        // An unsuccessful response keeps both its message and its data in the error result.
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message,
            response.data
        )
    }

}
