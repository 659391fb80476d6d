/*
 * Starts follow-list loading: UIFansState gets true, with no message or data.
 */
package com.privetor.yidian.model.viewmodel

/**
 *  获取关注信息开始
 * @receiver UserViewModel
 */
fun UserViewModel.mineFollowLoading() {
    UIFansState(true, null, null)
}
