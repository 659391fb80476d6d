/*
 * Loads one page of another user's dynamic posts by their id. requestDynamic runs through the base
 * class's safeApiCall, and the service response is converted into a Result of panel models.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit
import com.hyphenate.easeui.model.EasePanelDynamicModel

class OurDynamicRepository : BaseRepository<Int, List<EasePanelDynamicModel>>() {

    suspend fun getDynamic(otherId: Long, pageNum: Int, pageSize: Int) = safeApiCall(
        call = { requestDynamic(otherId, pageNum, pageSize) },
        errorMessage = "请求失败"
    )

    /**
     * 获取用户动态请求
     */
    private suspend fun requestDynamic(
        otherId: Long,
        pageNum: Int,
        pageSize: Int): Result<List<EasePanelDynamicModel>>{
        val response = PriveTorRetrofit.service.getOurDynamic(otherId, pageNum, pageSize)
        // isSuccess picks the branch, and the error branch keeps both the message and any returned
        // data.
        return if (response.isSuccess){
            Result.success(response.data)
        }else{
            Result.error(response.message, response.data)
        }
    }
}
