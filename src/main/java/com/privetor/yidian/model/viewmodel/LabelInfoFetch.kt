/*
 * Loads one label's info by flagging loading on Main, fetching by labelId through labelRepository,
 * then handing the Result over on Main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LabelViewModel.labelInfoFetch(
    labelId: Long,
) {
    withContext(Dispatchers.Main) {
        labelInfoShowLoading()
    }
    // This call runs in the caller's context, not on Main.
    val result = labelRepository.getLabel(labelId)
    withContext(Dispatchers.Main) {
        labelInfoShowResult(result)
    }
}
