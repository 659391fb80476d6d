/*
 * Loads one page of SquareModel items for a label: getLabelDyn forwards the label id and paging
 * values unchanged through safeApiCall to requestLabel, which calls getLabelDynList and maps its
 * response to a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class LabelDynRepository : BaseRepository<Int,List<SquareModel>>(){

    suspend fun getLabelDyn(labelId:Long,pageNum:Int,pageSize:Int):Result<List<SquareModel>>{
        return safeApiCall({
            requestLabel(labelId,pageNum, pageSize)
        }, "请求失败")
    }

    private suspend fun requestLabel(labelId:Long,pageNum:Int,pageSize:Int):Result<List<SquareModel>>{
        val service= PriveTorRetrofit.service
        // pageNum and pageSize are sent as given, with no range check here, so zero or negative
        // values go straight to the service call.
        val response=service.getLabelDynList(labelId, pageNum, pageSize)
        if (response.isSuccess()){
            return Result.success(response.data)
        }
        return Result.error(response.message, response.data)
    }
}
