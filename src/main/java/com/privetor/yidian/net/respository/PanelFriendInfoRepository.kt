/*
 * Requests friend information for the user given by otherId through the shared Retrofit service.
 * It returns the answer wrapped in a Result, with safeApiCall around the request.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.FriendInfoModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class PanelFriendInfoRepository : BaseRepository<Int, FriendInfoModel>() {

    suspend fun getPanelFriend(otherId: Long): Result<FriendInfoModel> {
        return safeApiCall({ requestPanelFriendInfo(otherId) }, "请求失败")
    }

    private suspend fun requestPanelFriendInfo(otherId: Long): Result<FriendInfoModel> {
        val response = PriveTorRetrofit.service.getFriendInfo(otherId)
        // Both branches pass response.data on, so callers get the payload even when the server
        // reports a failure.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
