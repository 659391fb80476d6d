/*
 * Performs a one-tap login. onceLogin passes requestOnceLogin to safeApiCall, which runs it with a
 * fixed error message. The request wraps the login bean into a body before calling the service.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.UserModel
import com.privetor.yidian.model.bean.post.LoginPostBean
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class OnceLoginRepository : BaseRepository<Int, UserModel>() {

    suspend fun onceLogin(bean: LoginPostBean): Result<UserModel> {
        return safeApiCall(
            call = { requestOnceLogin(bean) },
            errorMessage = "请求失败"
        )
    }

    /**
     * 一键登录请求
     */
    private suspend fun requestOnceLogin(bean: LoginPostBean): Result<UserModel>{
        // encaseBean, from the base class, turns the bean into the body that the service login
        // call receives.
        val body = encaseBean(bean)
        val response = PriveTorRetrofit.service.onceLogin(body)
        return if (response.isSuccess){
            Result.success(response.data)
        }else{
            Result.error(response.message, response.data)
        }
    }
}
