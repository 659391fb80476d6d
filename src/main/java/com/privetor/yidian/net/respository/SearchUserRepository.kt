/*
 * Searches for users by a query value and page size through the shared Retrofit service, giving a
 * Result that holds a list of SearchUserModel; the public call runs the private request inside
 * safeApiCall with a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SearchUserModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SearchUserRepository : BaseRepository<Int, List<SearchUserModel>>(){
    suspend fun getSearchUser(value:String,pageSize:Int): Result<List<SearchUserModel>> {
        return safeApiCall({ requestUser(value,pageSize) }, "请求失败")
    }

    private suspend fun requestUser(value:String,pageSize:Int): Result<List<SearchUserModel>> {
        val response = PriveTorRetrofit.service.getSearchUser(value,pageSize)
        if (response.isSuccess()){
            return Result.success(response.data)
        }else{
            // The error keeps response.data, so callers get both the message and whatever data the
            // reply carried.
            return Result.error(response.message,response.data)
        }
    }
}
