/*
 * Turns a finished follow-list Result into UIFansState: on success it passes the data with no
 * message, and otherwise the message with no data.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import com.privetor.yidian.model.bean.MineFansModel

/**
 * 处理获取关注信息的结果
 * @receiver UserViewModel
 * @param result Result<List<MineFansModel>>
 * @return Unit
 */
fun UserViewModel.mineFollowApply(result: Result<List<MineFansModel>>) {
    if ((Result.success(result)).status == result.status) {
        UIFansState(false, null, result.data)
    } else {
        UIFansState(false, result.message, null)
    }
}
