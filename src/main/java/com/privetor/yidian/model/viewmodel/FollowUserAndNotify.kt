/*
 * Asks followUserRepository to follow followId with the given type, then passes the result to
 * updateFollowResult on the main dispatcher.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserViewModel.followUserAndNotify(
    followId: Long,
    type: Int
) {
    val result = followUserRepository.followUser(followId, type)
    withContext(Dispatchers.Main) {
        updateFollowResult(result)
    }
}
