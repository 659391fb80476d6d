/*
 * Marks action 1 as loading on the main thread, awaits the collect call, then publishes the result
 * through emitCollectDyn, again on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCollectDyn(viewModel: SearchViewModel, dynId: Long, type: Int) {
    withContext(Dispatchers.Main) {
        viewModel.emitUiState(true, 1)
    }
    val result = viewModel.collectRepository.collect(dynId, type)
    withContext(Dispatchers.Main) { emitCollectDyn(viewModel, result) }
}
