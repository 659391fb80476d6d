/*
 * Runs the add-second-comment flow for SquareViewModel in three steps: a start hook on Main, the
 * repository request, and then a result hook on Main.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SquareViewModel.addSecondCommentSuspend(
    commentId: Long,
    replyUserId: Long?,
    commentSecondId: Long?,
    content: String
) {
    // The start hook runs on Main before the request is sent.
    withContext(Dispatchers.Main) {
        addSecondCommentStart(
            commentId,
            replyUserId,
            commentSecondId,
            content
        )
    }
    // The request runs on the caller's dispatcher, because withContext has returned from Main by
    // this point.
    val result = addSecondCommentRepository.addSecondComment(
        commentId,
        replyUserId,
        commentSecondId,
        content
    )
    // The result is handed back on Main.
    withContext(Dispatchers.Main) {
        addSecondCommentResult(result)
    }
}

/** The second-comment request's loading and result blocks reach the ViewModel through this. */
class AddSecondCommentCoroutine(val viewModel: SquareViewModel)
