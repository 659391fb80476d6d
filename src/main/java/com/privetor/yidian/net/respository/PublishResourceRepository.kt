/*
 * Uploads a PublishSourcePostBean through the service's upLoadFile call and returns the String
 * reply as a Result. publishResource runs requestPublishResource inside the base class's
 * safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.PublishSourcePostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class PublishResourceRepository : BaseRepository<Int, String>() {
    suspend fun publishResource(bean:PublishSourcePostBean):Result<String> =
        safeApiCall(
            call ={requestPublishResource(bean)},
            errorMessage = "请求失败"
        )

    private suspend fun requestPublishResource(bean:PublishSourcePostBean):Result<String>{
        val fileBody =encaseBean(bean)
        val response = PriveTorRetrofit.service.upLoadFile(fileBody)
        // isSuccess on the response picks the branch, and an error Result keeps both the message
        // and any data.
        return  if (response.isSuccess()){
            Result.success(response.data)
        }else{
            Result.error(response.message, response.data)
        }
    }
}
