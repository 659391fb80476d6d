/*
 * Awaits fabulousDyn, then publishes the result through emitFabulousDyn on the main thread,
 * without emitting a loading state first.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadFabulousDyn(viewModel: SearchViewModel, dynId: Long, type: Int) {
    val result = viewModel.fabulousDynRepository.fabulousDyn(dynId, type)
    withContext(Dispatchers.Main) { emitFabulousDyn(viewModel, result) }
}
