/*
 * Fetches one page of a user's fans from mineFansRepository, and sets UIFansState on the main
 * dispatcher both before the request and after it returns.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 个人用户信息界面中粉丝信息的网络请求
 * @receiver UserViewModel
 * @param userId Long
 * @param pageNum Int
 * @param pageSize Int
 */
suspend fun UserViewModel.mineFansFetch(userId: Long, pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) {
        UIFansState(false, null, null)
    }
    //发起网络请求
    val result = mineFansRepository.getFans(userId, pageNum, pageSize)
    //更新粉丝列表界面
    withContext(Dispatchers.Main) {
        // Success means the status matches the one a success Result carries. On failure, only the
        // message is passed on and the data stays null.
        if (Result.success(result).status == result.status) {
            UIFansState(false, null, result.data)
        } else {
            UIFansState(false, result.message, null)
        }
    }
}
