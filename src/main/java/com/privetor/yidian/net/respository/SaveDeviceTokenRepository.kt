/*
 * Saves a device token through the service's saveDeviceToken call, passing the bean through
 * encaseBean first. The public method routes the private request through safeApiCall with the
 * message 请求失败, so callers receive only a Result<String>.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.DeviceTokenPostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class SaveDeviceTokenRepository : BaseRepository<Int, String>(){

    /**
     * 保存Token
     */
    suspend fun saveDeviceToken(token: DeviceTokenPostBean): Result<String> =
        safeApiCall({ requestDeviceToken(token) },"请求失败")

    /**
     * 保存Token
     */
    private suspend fun requestDeviceToken(token: DeviceTokenPostBean): Result<String> {
        val response = PriveTorRetrofit.getService().saveDeviceToken(encaseBean(token))
        // The isSuccess flag alone picks the branch, and the error branch still forwards
        // response.data alongside the message.
        return if (response.isSuccess) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }
}
