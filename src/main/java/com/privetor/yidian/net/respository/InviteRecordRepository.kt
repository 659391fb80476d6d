/*
 * Loads the invite record as one InviteUserModel: getInviteRecord wraps requestInvite in the
 * inherited safeApiCall, and requestInvite calls getInviteUserList on the shared Retrofit service
 * and maps the outcome to a Result.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.InviteUserModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class InviteRecordRepository : BaseRepository<Int, InviteUserModel>(){

    suspend fun getInviteRecord(): Result<InviteUserModel> {
        return safeApiCall({
            requestInvite()
        }, "请求失败")
    }

    private suspend fun requestInvite(): Result<InviteUserModel>{
        val service=PriveTorRetrofit.service
        val response=service.getInviteUserList()
        if (response.isSuccess()){
            return Result.success(response.data)
        }
        // Error results keep both the server message and the response data.
        return Result.error(response.message,response.data)
    }
}
