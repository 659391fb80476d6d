/*
 * Sends edited text for an existing dynamic, identified by dynId, to the service's
 * notifyDynContent endpoint and reports the outcome as a Result of String.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

/**
 * 更新动态接口
 */
class EditDynContentRepository : BaseRepository<Int, String>() {

    /**
     * Both arguments are forwarded as given, with no trimming or empty check on content, so an
     * empty string reaches the server unchanged.
     */
    suspend fun editDynContent(dynId: Long, content: String): Result<String> =
        safeApiCall({ requestEditDynContent(dynId, content) }, "请求失败")


    private suspend fun requestEditDynContent(dynId: Long, content: String): Result<String> {
        val priveTorService = PriveTorRetrofit.getService()
        val response = priveTorService.notifyDynContent(dynId, content)
        // Success or failure is decided by response.isSuccess alone, and the failure branch still
        // carries response.data.
        return if (response.isSuccess) Result.success(response.data) else Result.error(
            response.message,
            response.data
        )
    }
}
