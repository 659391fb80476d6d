package com.privetor.yidian.net.respository

import com.privetor.yidian.base.BaseRepository
import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.LabelModel
import com.privetor.yidian.model.viewmodel.api.PriveTorRetrofit

class RecommendLabelRepository : BaseRepository<Int, List<LabelModel>>() {

    suspend fun getLabels(): Result<List<LabelModel>> =
        safeApiCall(call = { requestLabel() }, errorMessage = "请求失败")

    private suspend fun requestLabel(): Result<List<LabelModel>> {
        val response = PriveTorRetrofit.service.getLabels()
        // isSuccess decides the branch, not whether data is present; an error Result still carries
        // response.data alongside the server message.
        return if (response.isSuccess()) {
            Result.success(response.data)
        } else {
            Result.error(response.message, response.data)
        }
    }

}
