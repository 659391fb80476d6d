/*
 * Loads one page of a label's dynamic items by flagging loading on the main dispatcher, querying
 * labelDynRepository, then posting the Result back on the main dispatcher.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LabelViewModel.labelDynFetch(
    labelId: Long,
    pageNum: Int,
    pageSize: Int,
) {
    withContext(Dispatchers.Main) {
        labelDynShowLoading()
    }
    // This call runs in the caller's context between the two Main switches, so loading is posted
    // before the request and the result after it.
    val result = labelDynRepository.getLabelDyn(
        labelId = labelId,
        pageNum = pageNum,
        pageSize = pageSize,
    )
    withContext(Dispatchers.Main) {
        labelDynShowResult(
            result = result
        )
    }
}
