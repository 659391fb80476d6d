/*
 * Searches labels by text through getSearchLabel, returning Result<List<LabelModel>>. The public
 * getSearchLabels delegates the private request to safeApiCall with the message 请求失败, and content
 * and pageSize pass straight to the service.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SearchLabelRepository : BaseRepository<Int, List<LabelModel>>(){

    /**
     * 搜索标签 列表
     */
    suspend fun getSearchLabels(content: String, pageSize: Int): Result<List<LabelModel>> = safeApiCall(
        { requestSearchLabel(content, pageSize) },
        "请求失败")

    /**
     * 请求搜索标签接口
     */
    private suspend fun requestSearchLabel(content: String, pageSize: Int): Result<List<LabelModel>> {
        val response = PriveTorRetrofit.getService().getSearchLabel(content, pageSize)
        // The returned list is whatever response.data holds, unchanged; on failure the same data
        // is paired with response.message.
        return if (response.isSuccess) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
