/*
 * Calls CommentUIState with loading set to false and does nothing else.
 */
package com.privetor.yidian.model.viewmodel

internal fun SquareViewModel.showSecondCommentLoading() {
    CommentUIState(loading = false)
}
