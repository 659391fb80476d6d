/*
 * Loads a single PanelModel chosen by an integer type. getPanel runs requestPanel inside the base
 * class's safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.PanelModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class PanelListRepository : BaseRepository<Int, PanelModel>() {
    suspend fun getPanel(type: Int): Result<PanelModel> =
        safeApiCall(
            call = {requestPanel(type)},
            errorMessage = "请求失败"
        )
    private suspend fun requestPanel(type: Int): Result<PanelModel> {
        val response = PriveTorRetrofit.service.getMyPanel(type)
        // On success the Result wraps the response data; otherwise both the server message and the
        // data go into an error Result.
        return if (response.isSuccess()){
            Result.success(response.data)
        }else{
            Result.error(response.message, response.data)
        }

    }
}
