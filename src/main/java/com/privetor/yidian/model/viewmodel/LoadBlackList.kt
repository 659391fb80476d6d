/*
 * Shows black list loading on Main, fetches the list on the caller's dispatcher, then shows the
 * result on Main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserViewModel.loadBlackList() {
    withContext(Dispatchers.Main) { showBlackListLoading() }
    val result = blackListRepository.getBlackList()
    withContext(Dispatchers.Main) { showBlackListResult(result) }
}
