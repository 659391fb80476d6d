/*
 * Posts a card notice change for a circle through postCardNotice and returns its Int data as a
 * Result. cardNotice routes the private request through the inherited safeApiCall, together with a
 * fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class UpdateCardNoticeRepository : BaseRepository<Int, Int>() {
    suspend fun cardNotice(circleId: Long, type: Int): Result<Int> {
        return safeApiCall({ requestUpdateCardNotice(circleId, type) }, "请求失败")
    }

    private suspend fun requestUpdateCardNotice(circleId: Long, type: Int): Result<Int> {
        // circleId and type are sent unchanged.
        val response = PriveTorRetrofit.service.postCardNotice(circleId, type)
        // When the response is not a success, its message and data both go to Result.error.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }

}
