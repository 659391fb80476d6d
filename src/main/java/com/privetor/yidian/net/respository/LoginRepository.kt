/*
 * Logs a user in. login passes requestLogin to safeApiCall, and requestLogin encodes the
 * LoginPostBean as a request body, sends it to the service and maps the reply to a Result of
 * UserModel.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.post.LoginPostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class LoginRepository : BaseRepository<Int,UserModel>(){

    suspend fun login(bean: LoginPostBean):Result<UserModel>{
        return safeApiCall({ requestLogin(bean) },"请求失败")
    }

    private suspend fun requestLogin(bean: LoginPostBean): Result<UserModel> {
        // The service's login call takes the body built by encaseBean, not the bean itself.
        val body = encaseBean(bean)
        val result = PriveTorRetrofit.service.login(body)
        if (result.isSuccess){
            return Result.success(result.data)
        }
        return Result.error(result.message,result.data)

    }
}
