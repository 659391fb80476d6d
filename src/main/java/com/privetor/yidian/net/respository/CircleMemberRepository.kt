/*
 * Loads one page of members for a circle and returns them as a Result. circleMember sends
 * requestCircleMember through safeApiCall with a fixed error message. requestCircleMember passes
 * circleId, pageNum and pageSize straight to getCircleMembers.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CircleMemberModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class CircleMemberRepository :BaseRepository<Int, List<CircleMemberModel>>() {
    suspend fun circleMember(circleId: Long,pageNum: Int,pageSize:Int): Result<List<CircleMemberModel>> = safeApiCall(
        call = { requestCircleMember(circleId,pageNum,pageSize) },
        errorMessage = "请求失败"
    )

    private suspend fun requestCircleMember(circleId: Long,pageNum: Int,pageSize:Int):Result<List<CircleMemberModel>>{
        val response = PriveTorRetrofit.service.getCircleMembers(circleId,pageNum,pageSize)
        // isSuccess alone decides between a success carrying the data and an error carrying the
        // message.
        return if(response.isSuccess){
            Result.success(response.data)
        }else{
            Result.error(response.message,response.data)
        }
    }
}
