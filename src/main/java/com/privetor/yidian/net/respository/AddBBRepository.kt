/*
 * Posts new content to a circle through the shared Retrofit service and returns the created
 * BiBiModel. The request goes through the inherited safeApiCall with a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.BiBiModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class AddBBRepository:BaseRepository<Int,BiBiModel>(){
    /**
     * pid is optional and is forwarded to postBiBi unchanged, null included.
     */
    suspend fun addBBData(circleId:Long,content:String,pid:Long?):Result<BiBiModel>{
        return safeApiCall({ requestBBData(circleId,content,pid) }, "请求失败")
    }
    private suspend fun requestBBData(circleId:Long,content:String,pid:Long?):Result<BiBiModel>{
        val response=PriveTorRetrofit.service.postBiBi(circleId,content,pid)
        // When isSuccess is set, the data is wrapped as success; otherwise the server message and
        // returned data form an error result.
        return if(response.isSuccess) Result.success(response.data) else Result.error(response.message, response.data)
    }
}
