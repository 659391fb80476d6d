/*
 * Loads chat friend relation data for the user given by otherId and returns it as a Result. The
 * public method wraps the private request in safeApiCall, and the private method maps the raw
 * response.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit
import com.hyphenate.easeui.model.EasePanelRelationModel

class PanelChatFriendInfoRepository : BaseRepository<Int, EasePanelRelationModel>() {
    suspend fun getPanelFriend(otherId: Long): Result<EasePanelRelationModel> {

        return safeApiCall({ requestPanelFriendInfo(otherId) }, "请求失败")
    }

    private suspend fun requestPanelFriendInfo(otherId: Long): Result<EasePanelRelationModel> {
        val response = PriveTorRetrofit.service.getChatFriendInfo(otherId)
        // A failed response still passes its data into Result.error along with the message.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
