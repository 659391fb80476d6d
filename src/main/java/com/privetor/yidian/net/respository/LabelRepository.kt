/*
 * Fetches a single LabelModel by label id, passing requestLabel through the inherited safeApiCall
 * with a fixed failure text; requestLabel asks getLabelInfo and maps its outcome to a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class LabelRepository : BaseRepository<Int, LabelModel>(){

    suspend fun getLabel(labelId:Long):Result<LabelModel>{
        return safeApiCall({
            requestLabel(labelId)
        }, "请求失败")
    }

    private suspend fun requestLabel(labelId:Long):Result<LabelModel>{
        val service= PriveTorRetrofit.service
        val response=service.getLabelInfo(labelId)
        // The id is sent unchecked, and success or error is decided only by response.isSuccess().
        if (response.isSuccess()){
            return Result.success(response.data)
        }
        return Result.error(response.message,response.data)
    }
}
