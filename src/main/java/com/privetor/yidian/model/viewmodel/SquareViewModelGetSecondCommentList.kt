/*
 * Loads one page of second-level comments for a comment, with a loading state shown on the main
 * thread before the fetch.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SquareViewModel.loadSecondCommentList(commentId: Long, pageNum: Int, pageSize: Int) {
    withContext(Dispatchers.Main) {
        showSecondCommentLoading()
    }
    // The fetch runs in the caller's context, between the two main-thread UI updates.
    val result = getSecondCommentRepository.getComment(commentId, pageNum, pageSize)
    withContext(Dispatchers.Main) {
        showSecondCommentResult(result)
    }
}
