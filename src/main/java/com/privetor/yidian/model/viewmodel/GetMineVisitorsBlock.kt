/*
 * Fetches one page of a user's visitors and reports it through UIFansState, switching to the main
 * thread before the repository call and again to publish its data or message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 得到我的访客
 * */
internal suspend fun getMineVisitorsBlock(
    viewModel: UserViewModel,
    userId: Long,
    pageNum: Int,
    pageSize: Int
) {
    withContext(Dispatchers.Main) {
        // 请求前在主线程更新状态
        viewModel.UIFansState(false)
    }
    // Runs between the two Main blocks, in the caller's own context.
    val result = viewModel.mineVisitorsRepository.getVisitors(userId, pageNum, pageSize)
    withContext(Dispatchers.Main) {
        // 请求成功之后刷新
        if (Result.success(result).status == result.status)  {
            viewModel.UIFansState(false , null , result.data)
        }else{
            // 请求失败，传出错误信息
            viewModel.UIFansState(false , result.message , null)
        }
    }
}
