/*
 * Fetches one page of PanelFriendModel items for another user, identified by otherId.
 * getPanelFriend hands requestPanelFriend to the base class's safeApiCall, and requestPanelFriend
 * turns the service response into a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.PanelFriendModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class PanelFriendListRepository  : BaseRepository<Int, List<PanelFriendModel>>() {
    suspend fun getPanelFriend(otherId: Long,pageNum:Int,pageSize:Int): Result<List<PanelFriendModel>> =
        safeApiCall(
            call = {requestPanelFriend(otherId,pageNum,pageSize)},
            errorMessage = "请求失败"
        )
    private suspend fun requestPanelFriend(otherId: Long,pageNum:Int,pageSize:Int): Result<List<PanelFriendModel>> {
        val response = PriveTorRetrofit.service.getOurFriend(otherId,pageNum,pageSize)
        // A failed response still passes its data on, along with the server message.
        return if (response.isSuccess()){
            Result.success(response.data)
        }else{
            Result.error(response.message, response.data)
        }
    }
}
