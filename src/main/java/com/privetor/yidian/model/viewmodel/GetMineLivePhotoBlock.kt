/*
 * Fetches one page of a user's live photos and reports it through LivePhotoUIState, switching to
 * the main thread before and after the repository call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 得到我的实况
 * */
internal suspend fun getMineLivePhotoBlock(
    viewModel: UserViewModel,
    userId: Long,
    pageNum: Int,
    pageSize: Int
) {
    withContext(Dispatchers.Main) {
        // 请求前在主线程更新状态
        viewModel.LivePhotoUIState(false)
    }
    // Runs between the two Main blocks, in whatever context the caller uses.
    val result = viewModel.mineLivePhotoRepository.getLivePhoto(userId, pageNum, pageSize)
    withContext(Dispatchers.Main) {
        // 请求成功之后刷新
        if (Result.success(result).status == result.status)  {
            // This branch runs when the result's status equals the status Result.success gives it,
            // and the data goes out with a null message.
            viewModel.LivePhotoUIState(false , null , result.data)
        }else{
            // 请求失败，传出错误信息
            viewModel.LivePhotoUIState(false , result.message , null)
        }
    }
}
