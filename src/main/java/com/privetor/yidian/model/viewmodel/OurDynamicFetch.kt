/*
 * Shows loading on the main dispatcher, fetches one page of otherId's dynamics in the caller's
 * context, then shows the result on main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserViewModel.fetchOurDynamic(otherId: Long, pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) { showOurDynamicLoading() }
    val result = ourDynamicRepository.getDynamic(otherId, pageNum, pageSize)
    withContext(Dispatchers.Main) { showOurDynamicResult(result) }
}
