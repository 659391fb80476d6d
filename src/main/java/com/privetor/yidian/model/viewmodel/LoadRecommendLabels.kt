/*
 * Loads recommended labels by announcing a start on the main thread, fetching from the repository,
 * then passing the result back on the main thread.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LabelViewModel.loadRecommendLabels() {
    withContext(Dispatchers.Main) {
        recommendLabelStart()
    }
    // Runs in the caller's coroutine context, not Main.
    val result = recommendLabelRepository.getLabels()
    withContext(Dispatchers.Main) {
        recommendLabelEnd(result)
    }
}
