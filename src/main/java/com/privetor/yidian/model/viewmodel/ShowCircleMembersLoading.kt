/*
 * Marks circle members as loading by calling UIMemberState with true.
 */
package com.privetor.yidian.model.viewmodel

internal fun UserViewModel.showCircleMembersLoading() {
    UIMemberState(true)
}
