/*
 * Emits panel loading on the main thread, fetches the panel by type, then emits the result there.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PanelViewModel.loadPanel(type: Int) {
    withContext(Dispatchers.Main) { emitPanelLoading() }
    val result = panelListRepository.getPanel(type)
    withContext(Dispatchers.Main) {
        emitPanelResult(result)
    }
}
