/*
 * Fetches one page of CircleModel items for a user id. getCircle delegates through safeApiCall,
 * and requestCircle calls getMineCircle and maps the response onto Result.success or Result.error.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.CircleModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class MineCircleRepository : BaseRepository<Int,List<CircleModel>>(){

    suspend fun getCircle(userId: Long, pageNum: Int, pageSize: Int):Result<List<CircleModel>>{
        return safeApiCall ({requestCircle(userId,pageNum,pageSize)},"请求失败")
    }

    private suspend fun requestCircle(userId: Long, pageNum: Int, pageSize: Int):Result<List<CircleModel>>{
        val result = PriveTorRetrofit.service.getMineCircle(userId,pageNum,pageSize)
        // An unsuccessful response keeps its message and data in the error Result.
        if (result.isSuccess){
            return Result.success(result.data)
        }
        return Result.error(result.message,result.data)
    }
}
