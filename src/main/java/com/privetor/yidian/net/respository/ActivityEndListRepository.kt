/*
 * Fetches one page of ended activities. It passes the page number and size to the shared Retrofit
 * service, and routes the call through the inherited safeApiCall with a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.ActivityModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class ActivityEndListRepository:BaseRepository<Int,List<ActivityModel>>(){
    suspend fun getActEndList(pageNo:Int,pageSize:Int):Result<List<ActivityModel>>{
        return safeApiCall({ requestAct(pageNo,pageSize) }, "请求失败")
    }
    private suspend fun requestAct(pageNo:Int,pageSize:Int):Result<MutableList<ActivityModel>>{
        val response=PriveTorRetrofit.service.getActivityEndList(pageNo,pageSize)
        // When the reply has isSuccess set, its data becomes a success result; otherwise an error
        // result gets the server message and whatever data came back.
        return if(response.isSuccess) Result.success(response.data) else Result.error(response.message, response.data)
    }
}
