/*
 * Fetches search labels for a query and builds a label UI state on the main thread before and
 * after the fetch.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.base.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LabelViewModel.loadSearchLabels(
    content: String,
    pageSize: Int,
) {
    withContext(Dispatchers.Main) {
        LabelUIState(false, 1)
    }
    // Content and pageSize pass through unchanged.
    val result = searchLabelRepository.getSearchLabels(content, pageSize)
    withContext(Dispatchers.Main) {
        // Success is judged by the result's status matching the status a success Result carries;
        // any other status takes the message branch.
        if (Result.success(result).status == result.status) {
            LabelUIState(false, 1, data = result.data)
        } else {
            LabelUIState(false, 1, result.message)
        }
    }
}
