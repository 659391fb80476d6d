/*
 * Fetches a single MsgTipsModel from the shared Retrofit service, with no paging parameters.
 * getMsgTips wraps the private request in BaseRepository's safeApiCall with a fixed error message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MsgTipsModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MsgTipsRepository : BaseRepository<Int, MsgTipsModel>() {
    suspend fun getMsgTips(): Result<MsgTipsModel> = safeApiCall(
        call = { requestMsgTips() },
        errorMessage = "请求失败"
    )

    private suspend  fun requestMsgTips(): Result<MsgTipsModel> {
        val baseResponse = PriveTorRetrofit.service.getMsgTips()
        // The response maps to a success Result holding data, or to an error Result holding
        // message and data.
        if (baseResponse.isSuccess) {
            return Result.success(baseResponse.data)
        } else {
            return Result.error(baseResponse.message, baseResponse.data)
        }
    }
}
