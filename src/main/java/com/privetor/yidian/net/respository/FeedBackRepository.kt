/*
 * Submits a FeedBackBean to the feedback endpoint: the bean is packed into a request body, posted,
 * and the reply is converted into a Result, all inside safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.FeedBackBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit
import okhttp3.RequestBody

class FeedBackRepository : BaseRepository<Int, String>() {
    /**
     * No return type is declared here, so it is inferred from what safeApiCall returns.
     */
    suspend fun feedback(feedBackBean: FeedBackBean) =
        safeApiCall({ requestFeedBack(feedBackBean) }, "请求失败")

    private suspend fun requestFeedBack(feedBackBean: FeedBackBean): Result<String> {
        var body: RequestBody = encaseBean(feedBackBean)
        var result = PriveTorRetrofit.service.feedback(body)
        return if (result.isSuccess()) Result.success(result.data)
        else Result.error(result.message, result.data)
    }
}
