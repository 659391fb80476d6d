/*
 * Passes both ids to delCommentRepository, either of which may be null, then switches to Main to
 * give the Result to delCommentResult.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SquareViewModel.delCommentSuspend(
    commentId: Long?,
    commentSecondId: Long?,
) {
    val result = delCommentRepository.delComment(commentId, commentSecondId)
    withContext(Dispatchers.Main) {
        delCommentResult(result)
    }
}
