/*
 * Fetches one page of a user's visitor entries via getMineVisitor, as a MineFansModel list.
 * getVisitors runs the private request inside safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MineFansModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MineVisitorsRepository : BaseRepository<Int, List<MineFansModel>>(){
    suspend fun getVisitors(userId : Long, pageNum : Int, pageSize : Int) = safeApiCall({ requestVisitors(userId, pageNum, pageSize) }, "请求失败")
    private suspend fun requestVisitors(userId : Long, pageNum : Int, pageSize : Int) : Result<List<MineFansModel>> {
        val service  = PriveTorRetrofit.getService()
        val response = service.getMineVisitor(userId, pageNum, pageSize)
        // The isSuccess check picks the branch, and an error Result still carries both the message
        // and the data from the response.
        return if (response.isSuccess()) Result.success(response.data)
        else Result.error(response.message, response.data)
    }
}
