/*
 * Sends a shield request for otherId and a type to the server and returns a Result of String;
 * shield runs the private call through safeApiCall with a fixed failure message.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class ShieldRepository : BaseRepository<Int, String>() {
    suspend fun shield(otherId:Long,type:Int): Result<String> {
        return safeApiCall({ requestShieldDyn(otherId,type) }, "请求失败")
    }

    private suspend fun requestShieldDyn(otherId:Long,type:Int): Result<String> {
        // The id and type go to the service's shieldDyn call unchanged.
        val response = PriveTorRetrofit.service.shieldDyn(otherId,type)
        if (response.isSuccess()){
            return Result.success(response.data)
        }else{
            return Result.error(response.message,response.data)
        }
    }
}
