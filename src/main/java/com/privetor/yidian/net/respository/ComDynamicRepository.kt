/*
 * Fetches one page of square dynamics for a circle and city, and maps the server reply to a
 * Result. getComDynamic passes the private request as a lambda to the inherited safeApiCall, along
 * with a fallback message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class ComDynamicRepository : BaseRepository<Int, List<SquareModel>>() {

    suspend fun getComDynamic(circleId:String?, city:String?, pageNum:Int, pageSize:Int):Result<List<SquareModel>> {
        return safeApiCall({ requestDynamic(circleId, city, pageNum, pageSize) }, "请求失败")
    }

    /**
     * circleId and city may be null and are forwarded to getComCircleList unchanged. pageNum and
     * pageSize choose which slice of the list is requested.
     */
    private suspend fun requestDynamic(circleId:String?, city:String?, pageNum:Int, pageSize:Int): Result<List<SquareModel>> {
        val response = PriveTorRetrofit.service.getComCircleList(circleId, city, pageNum, pageSize)
        return if(response.isSuccess()) {
            Result.success(response.data)
        }else {
            Result.error(response.message, response.data)
        }
    }

}
