/*
 * Loads the friend sum: shows loading on the main thread, fetches on the caller's context, then
 * shows the result on main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PanelViewModel.loadFriendSum() {
    withContext(Dispatchers.Main) {
        showPanelLoading()
    }

    val result = mineFriendSumRepository.getFriendSum()
    withContext(Dispatchers.Main) {
        showPanelResult(result)
    }
}
