/*
 * Fetches a list of SquareModel from getQuestionList, which takes no paging or filter arguments.
 * getQuestion hands requestQuestion to the base class's safeApiCall.
 */
package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.SquareModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class QuestionRepository  : BaseRepository<Int, List<SquareModel>>(){

    suspend fun getQuestion(): Result<List<SquareModel>> =
        safeApiCall(
            call = {requestQuestion()},
            errorMessage = "请求失败"
        )
    private suspend fun requestQuestion(): Result<List<SquareModel>> {
        val response = PriveTorRetrofit.service.getQuestionList()
        // On failure the error Result carries the response message together with its data.
        return if (response.isSuccess()){
            Result.success(response.data)
        }else{
            Result.error(response.message, response.data)
        }

    }
}
