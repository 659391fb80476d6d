/*
 * Calls the msgNotify endpoint of the shared Retrofit service with an integer type and yields its
 * String data. msgNotify wraps the private request in safeApiCall with a fixed error message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MsgNotifyRepository : BaseRepository<Int, String>() {
    suspend fun msgNotify(type: Int): Result<String> = safeApiCall(
        call = { requestMsgNotify(type) },
        errorMessage = "请求失败"
    )

    /**
     * type goes to the service as given, with no checks here.
     */
    private suspend  fun requestMsgNotify(type: Int): Result<String> {
        val baseResponse = PriveTorRetrofit.service.msgNotify(type)
        if (baseResponse.isSuccess) {
            return Result.success(baseResponse.data)
        } else {
            return Result.error(baseResponse.message, baseResponse.data)
        }
    }
}
