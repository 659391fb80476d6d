/*
 * Updates the comment list UI state with isLoading set to false.
 */
package com.privetor.yidian.model.viewmodel

import kotlinx.coroutines.CoroutineScope

class GetCommentListStartTask (
    private val model: SquareViewModel
){
    suspend fun run(scope: CoroutineScope) {
        model.CommentUIState(
            isLoading = false
        )
    }
}
