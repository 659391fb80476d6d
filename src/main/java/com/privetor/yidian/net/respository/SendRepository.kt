/*
 * Asks the server to send a code to a mobile number and reports the outcome as a Result of String;
 * postCode runs the private request inside safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SendRepository : BaseRepository<Int, String>() {
    suspend fun postCode(mobile:String): Result<String> {
        return safeApiCall({ requestPostCode(mobile)}, "请求失败")
    }

    private suspend fun requestPostCode(mobile:String): Result<String> {
        val response = PriveTorRetrofit.service.postCode(mobile)
        // Both branches pass response.data on, and the error branch also adds the server's
        // message.
        if (response.isSuccess()){
            return Result.success(response.data)
        }else{
            return Result.error(response.message,response.data)
        }
    }
}
