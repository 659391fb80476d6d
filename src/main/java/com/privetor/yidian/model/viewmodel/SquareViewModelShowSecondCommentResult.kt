/*
 * Turns a comment-list Result into a CommentUIState call, passing its data when its status matches
 * success and otherwise its message.
 */
package com.privetor.yidian.model.viewmodel

import com.privetor.yidian.model.bean.CommentModel
import com.privetor.yidian.base.Result

internal fun SquareViewModel.showSecondCommentResult(result: Result<List<CommentModel>?>) {
    if (Result.success(result).status == result.status) {
        CommentUIState(data = result.data)
    } else {
        CommentUIState(error = result.message)
    }
}
