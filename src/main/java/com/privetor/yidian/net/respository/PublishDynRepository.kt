/*
 * Publishes a PublishDynPostBean and returns the server's String reply as a Result. publishDyn
 * routes requestPublishDyn through the base class's safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.post.PublishDynPostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class PublishDynRepository : BaseRepository<Int, String>() {
    suspend fun publishDyn(bean: PublishDynPostBean):Result<String> =
        safeApiCall(
            call ={requestPublishDyn(bean)},
            errorMessage = "请求失败"
        )
    private suspend fun requestPublishDyn(bean: PublishDynPostBean):Result<String>{
        // The bean first goes through the base class's encaseBean, and publishDyn sends that
        // output rather than the bean itself.
        val fileBody =encaseBean(bean)
        val response = PriveTorRetrofit.service.publishDyn(fileBody)
        return  if (response.isSuccess()){
            Result.success(response.data)
        }else{
            Result.error(response.message, response.data)
        }
    }
}
