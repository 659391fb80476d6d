package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result

/**
 * 处理获取关注信息的结果
 * @receiver UserViewModel
 * @param result Result<List<FanUserVO>>
 * @return Unit
 */
fun UserViewModel.mineFollowApply(result: Result<List<FanUserVO>>) {
    // A status matching Result.success(result) counts as success; both branches pass false,
    // turning off the flag mineFollowLoading set.
    if ((Result.success<List<FanUserVO>>(result)).status == result.status) {
        UIFansState(false, null, result.data)
    } else {
        UIFansState(false, result.message, null)
    }
}
