/*
 * Looks up search results for a query value and page size through the shared Retrofit service,
 * turning the reply into a Result of SearchModel; getSearch runs the private request inside
 * safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SearchModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SearchRepository : BaseRepository<Int, SearchModel>(){
    suspend fun getSearch(value:String,pageSize:Int): Result<SearchModel> {
        return safeApiCall({ requestSearch(value,pageSize) }, "请求失败")
    }

    private suspend fun requestSearch(value:String,pageSize:Int): Result<SearchModel> {
        val response = PriveTorRetrofit.service.getSearch(value,pageSize)
        // On failure the reply's data is still passed on together with its message.
        if (response.isSuccess()){
            return Result.success(response.data)
        }else{
            return Result.error(response.message,response.data)
        }
    }
}
