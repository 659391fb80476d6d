/*
 * Sends a report through the shared service's reportObj call, with the body first passed through
 * encaseBean. The public report method hands the private request to safeApiCall along with the
 * message 请求失败.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.ReportPostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class ReportRepository : BaseRepository<Int, String>(){

    /**
     * 举报
     */
    suspend fun report(requestBody: ReportPostBean): Result<String> = safeApiCall(
        { requestReport(requestBody) },
        "请求失败")

    /**
     * 请求举报接口
     */
    private suspend fun requestReport(requestBody: ReportPostBean): Result<String> {
        val response = PriveTorRetrofit.getService().reportObj(encaseBean(requestBody))
        // Success yields response.data alone, while failure keeps both the server message and
        // response.data.
        return if (response.isSuccess) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }

}
