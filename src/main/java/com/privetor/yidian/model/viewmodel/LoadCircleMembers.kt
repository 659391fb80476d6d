/*
 * Loads one page of circle members for circleId, with the loading and result UI updates both run
 * on the main dispatcher.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserViewModel.loadCircleMembers(
    circleId: Long,
    pageNum: Int,
    pageSize: Int
) {
    withContext(Dispatchers.Main) { showCircleMembersLoading() }
    // pageNum and pageSize are passed through unchanged; no paging is done here.
    val result = circleMemberRepository.circleMember(circleId, pageNum, pageSize)
    withContext(Dispatchers.Main) { showCircleMembersResult(result) }
}
