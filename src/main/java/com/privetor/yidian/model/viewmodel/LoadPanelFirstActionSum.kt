/*
 * Fetches the first action for otherId, reporting state on the main thread around the repository
 * call.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PanelViewModel.loadPanelFirstActionSum(otherId: Long) {
    withContext(Dispatchers.Main) { firstActionState(false) }
    val result = panelFirstActionRepository.getPanelFirstAction(otherId)
    withContext(Dispatchers.Main) {
        // Any status other than a success Result's emits only the message.
        if (Result.success(result).status == result.status) {
            firstActionState(data = result.data)
        } else {
            firstActionState(message = result.message)
        }
    }
}
