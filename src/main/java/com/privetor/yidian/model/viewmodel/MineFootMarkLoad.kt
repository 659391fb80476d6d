/*
 * Requests one page of foot-mark data from the repository, with state objects built on the main
 * dispatcher before and after the call.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserViewModel.loadMineFootMark(pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) {
        // Unlike the follow and friend loaders, the initial state here sets isLoading to false.
        FootMarkUIState(isLoading = false)
    }
    val result = mineFootMarkRepository.getFootMark(pageNum, pageSize)
    withContext(Dispatchers.Main) {
        when (result.status) {
            com.privetor.yidian.base.Result.success(result).status -> {
                FootMarkUIState(datas = result.data)
            }
            else -> {
                FootMarkUIState(errorMsg = result.message)
            }
        }
    }
}
