/*
 * Awaits followUser for followId, then publishes the result through emitFollowUser on the main
 * thread, with no loading state first.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadFollowUser(viewModel: SearchViewModel, followId: Long, type: Int) {
    val result = viewModel.followUserRepository.followUser(followId, type)
    withContext(Dispatchers.Main) { emitFollowUser(viewModel, result) }
}
