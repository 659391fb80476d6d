package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 个人主页动态信息的网络请求
 * @receiver UserViewModel
 * @param followId Long 用户id
 * @param pageNum Int 页码
 * @param pageSize Int 条数
 */
suspend fun UserViewModel.mineDynFetch(followId: Long, pageNum: Int, pageSize: Int) {
    // Loading state is set on Main first; the request below runs on the caller's dispatcher, not
    // Main.
    withContext(Dispatchers.Main) {
        mineDynLoading()
    }
    //网络请求获取数据
    val result = mineDynRepository.getMineDyn(followId, pageNum, pageSize)
    //根据请求结果更新界面
    withContext(Dispatchers.Main) {
        // A status equal to Result.success(result) counts as success: data is shown with no
        // message, otherwise message only.
        if (Result.success(result).status == result.status) {
            squareUiState(0, false, null, result.data)
        } else {
            squareUiState(0, false, result.message, null)
        }
    }
}
