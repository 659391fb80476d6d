/*
 * Loads the hot label list: getHotLabel passes requestLabel, with a fixed failure text, to the
 * inherited safeApiCall, and requestLabel turns the shared service's response into a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class HotLabelRepository : BaseRepository<Int,List<LabelModel>>(){

    suspend fun getHotLabel():Result<List<LabelModel>>{
        return safeApiCall({
            requestLabel()
        }, "请求失败")
    }

    private suspend fun requestLabel():Result<List<LabelModel>>{
        val service= PriveTorRetrofit.service
        val response=service.getHotLabel()
        if (response.isSuccess()){
            return Result.success(response.data)
        }
        // A failed response still passes its server message and any data it returned into the
        // error Result.
        return Result.error(response.message, response.data)
    }
}
