/*
 * Sends a user background bean to the server and returns the reply as a Result<Int>. addBackground
 * runs requestAddBackground inside safeApiCall with a fixed failure message, and the response's
 * success flag picks Result.success or Result.error.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.UserBackgroundBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class AddBackgroudRepository :BaseRepository<Int,Int>(){
    suspend fun addBackground(userBackgroundBean: UserBackgroundBean):Result<Int>{
        return safeApiCall(
            call = { requestAddBackground(userBackgroundBean)},
            errorMessage = "请求失败"
        )
    }

    private suspend fun requestAddBackground(userBackgroundBean: UserBackgroundBean):Result<Int>{
        // The bean passes through encaseBean before the service call, so the request body is
        // whatever that helper builds.
        val response = PriveTorRetrofit.service.addBackground(encaseBean(userBackgroundBean))
        //处理请求后的数据
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(msg = response.message,data = response.data)
        }
    }
}
