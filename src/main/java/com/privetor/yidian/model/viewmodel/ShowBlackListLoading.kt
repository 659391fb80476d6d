/*
 * Marks the black list as loading by calling UIFansState with true.
 */
package com.privetor.yidian.model.viewmodel

internal fun UserViewModel.showBlackListLoading() {
    UIFansState(true)
}
